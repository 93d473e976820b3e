/*
 * Checks that FormControlNameHelper flattens a form's field keys, including fields inside its
 * entries, into one key-to-display-name map. Entry keys are left out, and an unknown form yields
 * an empty map.
 */
package kd.tmc.tbo.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import kd.bos.dataentity.entity.LocaleString;

public class FormControlNameHelperTest {

    @Test
    public void mapsFieldKeysOfTheFormToDisplayNames() {
        Map<String, LocaleString> names = new FormControlNameHelper("tbo_plinfo").getFormControlNameMap();
        assertEquals("盈亏币种", names.get("plcurrency").toString());
        // A field of an entry joins the same flat map; the entry itself is no field.
        assertEquals("盈亏金额", names.get("plamt").toString());
        assertFalse(names.containsKey("entrys"));
    }

    @Test
    public void unknownFormGivesAnEmptyMap() {
        // An unknown form gives an empty map, not null and not an exception.
        assertTrue(new FormControlNameHelper("no_such_form").getFormControlNameMap().isEmpty());
    }
}
