// Part of the backend stand-in (see StubServer): the account endpoints (SMS codes, register, login, reset and
// change the password).
package stubserver;

import java.util.UUID;

class AccountApi {

    static void register(final StubServer stub) {
        final Accounts accounts = stub.accounts;
        stub.on("api/account/sendRegisterSms.jhtml", request -> {
            String phone = request.require("username");
            if (accounts.byPhone.containsKey(phone)) {
                throw new StubServer.Fail("该手机号已注册");
            }
            accounts.sendSms(phone);
            request.answerMessage("验证码已发送");
            return null;
        });
        stub.on("api/account/sendResetPasswordSms.jhtml", request -> {
            String phone = request.require("username");
            if (!accounts.byPhone.containsKey(phone)) {
                throw new StubServer.Fail("该手机号未注册");
            }
            accounts.sendSms(phone);
            request.answerMessage("验证码已发送");
            return null;
        });
        stub.on("api/account/register.jhtml", request -> {
            String phone = request.require("username");
            String password = request.require("password");
            if (accounts.byPhone.containsKey(phone)) {
                throw new StubServer.Fail("该手机号已注册");
            }
            accounts.useSms(phone, request.param("smsCode"));
            Accounts.Member member = new Accounts.Member();
            for (Accounts.Member other : accounts.byPhone.values()) {
                member.id = Math.max(member.id, other.id);
            }
            member.id++;
            member.username = phone;
            member.password = password;
            accounts.byPhone.put(phone, member);
            return null;
        });
        stub.on("api/account/login.jhtml", request -> {
            Accounts.Member member = accounts.byPhone.get(request.require("username"));
            if (member == null || !member.password.equals(request.param("password"))) {
                throw new StubServer.Fail("手机号或密码错误");
            }
            member.token = UUID.randomUUID().toString();
            request.answerToken(member.token);
            return member;
        });
        stub.on("api/account/forgotPassword.jhtml", request -> {
            String phone = request.require("username");
            String password = request.require("password");
            Accounts.Member member = accounts.byPhone.get(phone);
            if (member == null) {
                throw new StubServer.Fail("该手机号未注册");
            }
            accounts.useSms(phone, request.param("smsCode"));
            member.password = password;
            return null;
        });
        stub.on("api/account/modifyPassword.jhtml", request -> {
            Accounts.Member member = accounts.require(request);
            String password = request.require("passwordnew");
            if (!member.password.equals(request.param("password"))) {
                throw new StubServer.Fail("原密码错误");
            }
            accounts.useSms(member.username, request.param("smsCode"));
            member.password = password;
            request.answerMessage("修改成功");
            return null;
        });
    }
}
