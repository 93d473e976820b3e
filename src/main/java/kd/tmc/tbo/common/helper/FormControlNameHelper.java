/*
 * Builds a map from each field editor's key to its localized display name for one form: the
 * constructor takes the form's root control from the metadata cache and walks its containers depth
 * first. Nested containers are recursed into; null items and controls that are neither containers
 * nor field editors are skipped. The getter returns that same map.
 */
package kd.tmc.tbo.common.helper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.container.Container;
import kd.bos.form.container.FormRoot;
import kd.bos.form.control.Control;
import kd.bos.form.field.FieldEdit;

public class FormControlNameHelper {
	
	private Map<String, LocaleString> formControlNameMap = new HashMap<>();
	
	public FormControlNameHelper (String formId) {
		FormRoot rootControl = FormMetadataCache.getRootControl(formId);
		iterateContainer(rootControl);
	}
	
	/**
	 * 迭代整个表单的所有容器及他们的子容器，和所有字段。
	 */
	private final void iterateContainer(final Container container) {
		if (container == null) {
			return;
		}
		//遍历表单控件
		for (int i = 0; i < container.getItems().size(); i++) {
			Control control = container.getItems().get(i);
			if (control == null) {
				continue;
			}
			//container
			if (control instanceof Container) {
				final Container subContainer = (Container)control;
				iterateContainer(subContainer);
			}
			//key - name
			else if (control instanceof FieldEdit) {
				final FieldEdit fieldEdit = (FieldEdit)control;
				// A key seen again later in the walk overwrites the earlier name.
				this.formControlNameMap.put(fieldEdit.getKey(), fieldEdit.getDisplayName());
			}
		}
	}

	public Map<String, LocaleString> getFormControlNameMap() {
		return formControlNameMap;
	}
}
