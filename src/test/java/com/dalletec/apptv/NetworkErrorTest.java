/*
 * Calls CourseNetwork directly and checks the message each failure writes into its StringBuffer,
 * next to an empty list or a null result.
 */
package com.dalletec.apptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalletec.apptv.network.CourseNetwork;

import org.junit.Test;

import java.net.ServerSocket;

/** The error paths the jobs rest on: no reply, a server error, a call without sign-in. */
public class NetworkErrorTest extends StandInTest {

    @Test
    public void noReplyGivesTheNetworkMessage() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket at once gives a port that is very likely unused,
        // so connecting to it is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        useProxyPort(closedPort);
        StringBuffer sb = new StringBuffer(), total = new StringBuffer();
        assertTrue(CourseNetwork.getCourseList("0", "latest", 0, 12, sb, total).isEmpty());
        assertEquals("获取课程列表失败，请检查网络", sb.toString());
    }

    @Test
    public void serverErrorReachesTheMessage() {
        StringBuffer sb = new StringBuffer();
        // Course "999" makes the server reply with an error, so getCourseDetail returns null and
        // writes the message.
        assertNull(CourseNetwork.getCourseDetail(null, "999", sb));
        assertEquals("获取课程详情失败,课程不存在", sb.toString());
    }

    @Test
    public void callWithoutSignInGetsTheServersRefusal() {
        StringBuffer sb = new StringBuffer(), total = new StringBuffer();
        assertTrue(CourseNetwork.getViewLogs(null, 0, 10, sb, total).isEmpty());
        assertEquals("获取课程列表失败，请先登录", sb.toString());
    }
}
