package com.vellevel.appstore.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evmebex.android.lib.retrofit.ApiException;
import com.evmebex.android.lib.utils.DESUtils;
import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.login.activity.SelectCountryActivity;
import com.vellevel.appstore.login.bean.CountryCode;
import com.vellevel.appstore.login.bean.UserInfoBean;
import com.vellevel.appstore.login.model.LoginApi;
import com.vellevel.appstore.login.widgets.PinyinConverter;
import com.vellevel.appstore.me.repository.ProfileRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.observers.DisposableObserver;

import backend.Store;

/** The app's own repositories (LoginApi, ProfileRepository) against the backend stand-in, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class UserRepositoryTest {

    @Test
    public void loginThenAProfileEditThroughTheRepositories() throws Exception {
        Store store = AppRule.backend().store();
        UserInfoBean me = AppRule.loginAs("13800000001", "123456");
        assertEquals("10001", me.getUserId());
        assertEquals(me.getToken(), UserSession.getInstance().getUserToken());
        String oldName = store.user("10001").get("nickName").getAsString();
        // updateProfile's arguments reach editInfo by position: userNickName, userAvatar, birthday, sex, ...
        UserInfoBean edited = (UserInfoBean) await(o -> ProfileRepository.getInstance()
                .updateProfile(null, "小明改名", null, "1996-02-03", "2", null, null, o));
        assertEquals("小明改名", edited.getNickName());
        assertEquals("1996-02-03", edited.getBirthday());
        assertEquals(2, edited.getSex());
        assertEquals("小明改名", store.user("10001").get("nickName").getAsString());
        await(o -> ProfileRepository.getInstance().updateProfile(null, oldName, null, "1995-04-12", "1", null, null, o));
        UserSession.getInstance().logout();
    }

    @Test
    public void aWrongPasswordOrCodeGivesTheLoginFailureCode() throws Exception {
        AppRule.backend();
        Object wrongPassword = await(o -> LoginApi.getInstance().login(null, "13800000001",
                DESUtils.encode("DES_KEY_PLACEHOLDER", "not-it"), "", o));
        assertEquals(2130, ((ApiException) wrongPassword).getErrorCode());
        await(o -> LoginApi.getInstance().sendSms(null, "13800000003", "login", o));
        String code = Store.smsCode("13800000003");
        String wrong = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
        Object wrongCode = await(o -> LoginApi.getInstance().login(null, "13800000003", "", wrong, o));
        assertEquals(2130, ((ApiException) wrongCode).getErrorCode());
        Object unknown = await(o -> LoginApi.getInstance().sendSms(null, "13700000000", "login", o));
        assertTrue("an unregistered phone gets no login code", unknown instanceof ApiException);
    }

    @Test
    public void countriesSortByTheirPinyinInitial() {
        assertEquals("zhongguoxianggang", PinyinConverter.toPinyin("中国香港"));
        assertEquals("#", PinyinConverter.toPinyin(""));
        assertEquals("a1", PinyinConverter.toPinyin("a1"));
        List<CountryCode> list = new ArrayList<>();
        for (String name : new String[]{"英国", "", "阿根廷", "巴西", "中国"}) {
            CountryCode c = new CountryCode();
            c.setName_cn(name);
            list.add(c);
        }
        Collections.sort(list, new SelectCountryActivity().new PinyinComparator());
        StringBuilder initials = new StringBuilder();
        for (CountryCode c : list) {
            initials.append(c.getName());
        }
        assertEquals("ABYZ#", initials.toString());
    }

    /** Subscribes through the given call and waits for its result or its error. */
    @SuppressWarnings("rawtypes")
    private static Object await(java.util.function.Consumer<DisposableObserver> call) {
        Object[] out = new Object[1];
        call.accept(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object value) {
                out[0] = value;
            }

            @Override
            public void onError(Throwable e) {
                out[0] = e;
            }

            @Override
            public void onComplete() {
            }
        });
        assertTrue("answered", AppRule.waitFor(() -> out[0] != null));
        return out[0];
    }
}
