/*
 * Checks BaseNetwork.checkResult's three outcomes and how ReflectionParsing fills a model's string
 * fields from a JSON object.
 */
package com.dalletec.apptv.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalletec.apptv.model.CourseListModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseNetworkTest {

    @Test
    public void checkResultTellsNoReplyServerErrorAndUsableReplyApart() {
        StringBuffer sb = new StringBuffer();
        // No reply gives 404 and a network message; an error object gives 500 and that object's
        // message.
        assertEquals(404, BaseNetwork.checkResult(null, sb));
        assertEquals("请检查网络", sb.toString());

        sb = new StringBuffer();
        assertEquals(500, BaseNetwork.checkResult("{\"error\":{\"message\":\"课程不存在\"}}", sb));
        assertEquals("课程不存在", sb.toString());

        sb = new StringBuffer();
        // An array, or an object without an error key, gives 0 and leaves the buffer empty.
        assertEquals(0, BaseNetwork.checkResult("[{\"id\":\"1\"}]", sb));
        assertEquals(0, BaseNetwork.checkResult("{\"total\":\"0\",\"data\":[]}", sb));
        assertEquals("", sb.toString());
    }

    @Test
    public void reflectionParsingSetsStringFieldsByKeyAsText() throws Exception {
        CourseListModel m = new CourseListModel();
        m.setTitle("旧标题");
        // The number 7 is expected as the text 7. The unknown key is skipped, and fields with no
        // key, such as title, keep their value.
        ReflectionParsing.getObject(m, new JSONObject("{\"id\":7,\"price\":\"9.90\",\"letters\":\"SXJC\",\"unknown\":\"x\"}"));
        assertEquals("7", m.getId());
        assertEquals("9.90", m.getPrice());
        assertEquals("SXJC", m.getLetters());
        assertEquals("旧标题", m.getTitle());
        assertNull(m.getLargePicture());
    }
}
