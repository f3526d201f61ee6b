/*
 * Checks how a StateBean built from JSON derives its take and ignore conditions from the "begin"
 * expression and the "ignoreType". The conditions are evaluated with a null context on an empty
 * event, which is enough because the expressions compare only number literals.
 */
package org.apache.flink.cep.mlink.stateparser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.apache.flink.cep.mlink.bean.StreamData;
import org.json.JSONObject;
import org.junit.Test;

public class StateBeanTest {

    /**
     * 3 > 2 always holds, and the LessThan form below never does, whatever the event.
     */
    private static final String TRUE_BEGIN = "{\"type\":\"GreaterThan\",\"left\":{\"type\":\"LateralNumber\",\"value\":3},"
            + "\"right\":{\"type\":\"LateralNumber\",\"value\":2}}";
    private static final String FALSE_BEGIN = "{\"type\":\"LessThan\",\"left\":{\"type\":\"LateralNumber\",\"value\":3},"
            + "\"right\":{\"type\":\"LateralNumber\",\"value\":2}}";

    /**
     * A state's begin expression also serves as its take condition; "NotTakeOrBegin" ignores the
     * events the take condition rejects, "IgnoreAll" every event.
     */
    @Test
    public void conditionsFollowTheStateExpressions() throws Exception {
        StateBean<StreamData> met = new StateBean<>(new JSONObject(
                "{\"name\":\"s\",\"type\":\"Singleton\",\"ignoreType\":\"NotTakeOrBegin\",\"begin\":" + TRUE_BEGIN + "}"));
        StreamData event = new StreamData();
        // The take condition is the very same object as the begin condition, not a copy.
        assertSame(met.beginCondition, met.takeCondition);
        assertTrue(met.takeCondition.filter(event, null));
        assertFalse(met.ignoreCondition.filter(event, null));

        StateBean<StreamData> unmet = new StateBean<>(new JSONObject(
                "{\"name\":\"s\",\"type\":\"Singleton\",\"ignoreType\":\"NotTakeOrBegin\",\"begin\":" + FALSE_BEGIN + "}"));
        assertFalse(unmet.takeCondition.filter(event, null));
        // Under NotTakeOrBegin, ignore gave the opposite answer to take in both beans: false when
        // take accepted, true when it rejected.
        assertTrue(unmet.ignoreCondition.filter(event, null));

        // Without a begin expression this bean has no take condition at all, and IgnoreAll still
        // ignores the event.
        StateBean<StreamData> all = new StateBean<>(new JSONObject("{\"type\":\"Singleton\",\"ignoreType\":\"IgnoreAll\"}"));
        assertNull(all.takeCondition);
        assertTrue(all.ignoreCondition.filter(event, null));
    }
}
