/*
 * Signs in by password and then checks the member's token, reading each outcome from the returned
 * model, the message appended to the StringBuffer and the login state MemberManagerNetwork keeps
 * between calls.
 */
package com.dalletec.apptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dalletec.apptv.model.MemberInfoModel;
import com.dalletec.apptv.network.MemberManagerNetwork;
import com.dalletec.apptv.util.FrameUtilClass;
import com.dalletec.apptv.util.UserState;

import org.junit.Test;

/** Job: MemberManagerNetwork's public calls, sign-in by password and the check of a member's tokens. */
public class PasswordSignInTest extends StandInTest {

    @Test
    public void passwordSignsInAndTheTokenCheckKeepsOnlyAValidMember() {
        StringBuffer sb = new StringBuffer();
        // A wrong password is expected to fail, put the server's message in the buffer and leave
        // the state at NOTLOGIN.
        assertEquals("fail", MemberManagerNetwork.newLogin("13800138000", "86", "wrong", sb).getResult());
        assertEquals("用户名或密码错误", sb.toString());
        assertEquals(UserState.NOTLOGIN, MemberManagerNetwork.getLoginState());

        sb = new StringBuffer();
        MemberInfoModel member = MemberManagerNetwork.newLogin("13800138000", "86", "tv123456", sb);
        assertEquals("", sb.toString());
        assertEquals("ok", member.getResult());
        assertEquals("小明", member.getNickname());
        assertEquals("st-5f2a9c1e7b", member.getSchool_userinfo().getToken());
        assertEquals(UserState.NORMAL, MemberManagerNetwork.getLoginState());

        // getUserState checks whatever member publicMemberInfo holds, so the signed-in model is
        // stored there first.
        FrameUtilClass.publicMemberInfo = member;
        MemberManagerNetwork.getUserState();
        assertEquals(UserState.NORMAL, MemberManagerNetwork.getLoginState());
        assertSame(member, FrameUtilClass.publicMemberInfo);

        // An unknown token makes the check fail, so the state turns INVALID and the stored member
        // is dropped.
        member.setTokenid("tk-unknown");
        MemberManagerNetwork.getUserState();
        assertEquals(UserState.INVALID, MemberManagerNetwork.getLoginState());
        assertNull(FrameUtilClass.publicMemberInfo);
    }
}
