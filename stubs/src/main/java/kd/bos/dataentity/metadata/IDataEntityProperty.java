// Stand-in for the platform's kd.bos.dataentity.metadata.IDataEntityProperty, written from this project's call sites.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;

public interface IDataEntityProperty {

    String getName();

    LocaleString getDisplayName();
}
