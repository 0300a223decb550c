/*
 * Shows the signed-in user's profile (avatar, nickname, gender, birthday, signature, area) and
 * lets the user edit one field at a time. Each row opens an editor: the gallery cropper, a
 * single-text screen, a gender screen, a province screen, or an inline date picker. The returned
 * value goes to the presenter's commitInfo together with a type code that matches the TYPE_
 * constants. onCommitSuc then uses that code to copy the confirmed value into UserSession, the
 * row's view and mUserInfo. mUserInfo is the shared state behind every row, and the back press
 * hands it to the caller as the result.
 */
package com.vellevel.appstore.me.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.evmebex.android.lib.intent.BundleData;
import com.evmebex.android.lib.intent.IntentManager;
import com.evmebex.android.lib.utils.FileUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.TitleBarWhite;
import com.evmebex.widgets.imageview.CircleImageView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.login.bean.UserInfoBean;
import com.vellevel.appstore.me.contract.UserInfoEditContract;
import com.vellevel.appstore.me.presenter.AvatarPresenter;
import com.vellevel.appstore.me.view.KeyValueView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ProfileModifyActivity extends BaseMvpActivity<UserInfoEditContract.UserInfoEditView, UserInfoEditContract.UserInfoEditPresenter> implements View.OnClickListener, UserInfoEditContract.UserInfoEditView {

    /**
     * Intent and bundle key used for the UserInfoBean both when this screen receives it and when
     * it returns it to the caller.
     */
    public final static String USER_INFO = "user_info";

    /**
     * Request codes for startActivityForResult and forResult; onActivityResult switches on them,
     * so each must stay distinct.
     */
    private final int REQUEST_SET_AVATAR = 1;
    private final int REQUEST_SET_NICKNAME = 2;
    private final int REQUEST_SET_GENDER = 4;
    private final int REQUEST_SET_SIGNATURE = 5;
    public final int REQUEST_SET_AREA = 9;
    private CircleImageView headItem;
    private KeyValueView nameItem;
    private KeyValueView genderItem;
    private KeyValueView birthdayItem;
    private KeyValueView signatureItem;
    private KeyValueView areaItem;

    /**
     * Type codes passed as the last argument of commitInfo and switched on in onCommitSuc; the
     * literals 2 to 6 used in the commit calls rely on these values.
     */
    public final static int TYPE_ICON = 0x01;
    public final static int TYPE_NAME = 0x02;
    public final static int TYPE_GENDER = 0x03;
    public final static int TYPE_BIRTH = 0x04;
    public final static int TYPE_POS = 0x05;
    public final static int TYPE_SIGN = 0x06;

    private FrameLayout profileAvatarvFll;
    private TitleBarWhite barWhite;
    /**
     * Working copy of the profile; initWidgets finishes the screen when it is absent, so the click
     * handlers can read it without a null check.
     */
    private UserInfoBean mUserInfo;
    /**
     * Local file of the last picked avatar, set in setAvarter and submitted by doSave.
     */
    private String mAvatarPath;
    private AvatarPresenter profileModifyPresenter;

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_profilemodify;
    }

    @Override
    public void initWidgets() {
        // Both checks finish the screen and return before any view lookup, so nothing below runs
        // without a profile.
        BundleData bundleData = IntentManager.get().getData(this);
        if (bundleData == null) {
            this.finish();
            return;
        }
        mUserInfo = (UserInfoBean) bundleData.get(USER_INFO);
        if (mUserInfo == null) {
            this.finish();
            return;
        }
        headItem = (CircleImageView) findViewById(R.id.profile_avatarv);
        barWhite = (TitleBarWhite) findViewById(R.id.title_container);
        nameItem = (KeyValueView) findViewById(R.id.nickname_layout);
        genderItem = (KeyValueView) findViewById(R.id.gender_item);
        birthdayItem = (KeyValueView) findViewById(R.id.birthday_item);
        signatureItem = (KeyValueView) findViewById(R.id.signature_item);
        areaItem = (KeyValueView) findViewById(R.id.area_item);
        profileAvatarvFll = (FrameLayout) findViewById(R.id.profile_avatarv_fl);
        profileAvatarvFll.setOnClickListener(this);
        nameItem.setOnClickListener(this);
        genderItem.setOnClickListener(this);
        birthdayItem.setOnClickListener(this);
        signatureItem.setOnClickListener(this);
        areaItem.setOnClickListener(this);
        barWhite.setLeftTitle(ResUtil.getString(AppStoreApplication.appContext, R.string.a_00010));
        barWhite.setLeftImageVisiable(true);
        barWhite.setUpLeftImage(new TitleBarWhite.OnLeftClick() {
            @Override
            public boolean onLeftClick() {
                // The title-bar back arrow goes through onBackPressed, so it returns the same
                // result as the hardware back key.
                onBackPressed();
                return false;
            }
        });
        // Runs last because every setter it calls writes into views found above.
        setUserViewInfo();
    }

    private void setUserViewInfo() {
        if (mUserInfo == null) {
            return;
        }
        // Each setter chooses between the grey placeholder and the real value, so empty fields
        // read as unset instead of blank.
        setBirth(mUserInfo.getBirthday());
        setGender(mUserInfo.getSex());
        setArea(mUserInfo.getLocation());
        setSignature(mUserInfo.getSign());
        setName(mUserInfo.getNickName());
        ImageLoaderHelper.getInstance().displayImageWithPlaceholderAndError(mUserInfo.getAvatar(), headItem, R.drawable.ic_default_avatar, R.drawable.ic_default_avatar);
    }

    @Override
    public UserInfoEditContract.UserInfoEditPresenter createPresenter() {
        // The field is kept so the result callbacks can call commitInfo directly, in addition to
        // getPresenter() used by doSave.
        profileModifyPresenter = new AvatarPresenter();
        return profileModifyPresenter;
    }

    @Override
    public void showError(String error) {
        ToastUtil.showToast(this, error);
    }

    @Override
    public void showLoading() {
        showLoadingDialog(true);
    }

    @Override
    public void dismissLoading() {
        dismissLoadingDialog();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean isAlived() {
        // The view counts as alive until finish() has been requested.
        return !isFinishing();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(USER_INFO, mUserInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.profile_avatarv_fl:
                uploadHeadIcon();
                break;
            case R.id.nickname_layout:
                doNickNameSet();
                break;
            case R.id.gender_item:
                doGenderSet();
                break;
            case R.id.birthday_item:
                // Passes the stored birthday so the picker can open on it; showTimePick falls back
                // to today when it is empty or cannot be parsed.
                showTimePick(mUserInfo.getBirthday());
                break;
            case R.id.signature_item:
                doSignSet();
                break;
            case R.id.area_item:
                doAreaSet();
                break;
        }
    }

    private void uploadHeadIcon() {
        // Opens the gallery for one image with a square (1:1) crop frame and delivers the choice
        // to onActivityResult under REQUEST_SET_AVATAR.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .enableCrop(true)
                .freeStyleCropEnabled(true)
                .isDragFrame(false)
                .scaleEnabled(true)
                .rotateEnabled(false)
                .showCropGrid(false)
                .withAspectRatio(1, 1)
                .forResult(REQUEST_SET_AVATAR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SET_AVATAR:
                // The avatar case checks resultCode inside setAvarter; the other cases check it
                // here.
                setAvarter(resultCode, data);
                break;
            case REQUEST_SET_NICKNAME: {
                if (resultCode == RESULT_OK) {
                    String name;
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // Reads the edited text under "return_text" and commits it as the first
                        // argument with type 2, TYPE_NAME.
                        name = bundle.getString("return_text");
                        profileModifyPresenter.commitInfo(name, null, null, null, null, null, 2);
                    }
                }
                break;
            }
            case REQUEST_SET_GENDER: {
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // A missing "return_gender" becomes 0, which is sent as the string "0";
                        // for example, a returned 2 is committed as "2" with type 3, TYPE_GENDER.
                        int genderInt = bundle.getInt("return_gender", 0);
                        String gender = String.valueOf(genderInt);
                        profileModifyPresenter.commitInfo(null, null, null, gender, null, null, 3);
                    }
                }
                break;
            }
            case REQUEST_SET_SIGNATURE: {
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // Reads the signature from "return_text" and commits it as the sixth argument
                    // with type 6, TYPE_SIGN.
                    String name = bundle.getString("return_text");
                    profileModifyPresenter.commitInfo(null, null, null, null, null, name, 6);
                }
                break;
            }
            case REQUEST_SET_AREA: {
                if (data != null && resultCode == RESULT_OK) {
                    // The area arrives as a plain extra, "area_name", not through getExtras(), and
                    // is committed as the fifth argument with type 5, TYPE_POS.
                    String areaDes = data.getStringExtra("area_name");
                    profileModifyPresenter.commitInfo(null, null, null, null, areaDes, null, 5);
                }
                break;
            }
        }
    }

    /**
     * Created on the first birthday click and reused afterward; released in onDestroy.
     */
    private TimePickerView pvTime;

    private void showTimePick(String time) {
        Calendar birthdayCalendar = null;
        if (!StringUtils.isEmpty(time)) {
            // A stored value such as "1990-05-20" becomes a Calendar on that day; when parsing
            // fails the exception is swallowed and birthdayCalendar stays null.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date d = sdf.parse(time);
                birthdayCalendar = Calendar.getInstance();
                birthdayCalendar.setTime(d);
            } catch (ParseException e) {
            }
        }
        // The builder runs only once, so the starting date and the year range come from the first
        // call; later calls simply show the existing picker.
        if (pvTime == null) {
            pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    String timeStr = getTime(date);
                    // The chosen day is formatted as yyyy-MM-dd and committed as the third
                    // argument with type 4, TYPE_BIRTH.
                    profileModifyPresenter.commitInfo(null, null, timeStr, null, null, null, 4);
                }
            })
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setCancelText(ResUtil.getString(AppStoreApplication.appContext, R.string.cancel))//取消按钮文字
                    .setSubmitText(ResUtil.getString(AppStoreApplication.appContext, R.string.comfirm))//确认按钮文字
                    .setContentSize(16)
                    .setOutSideCancelable(true)
                    .setSubmitColor(Color.parseColor("#00cca8"))
                    .setCancelColor(ResUtil.getColor(R.color.color_7c))
                    .setTitleBgColor(Color.parseColor("#ffffff"))
                    .setBgColor(Color.parseColor("#ffffff"))
                    .setDividerColor(Color.parseColor("#f2f2f2"))
                    .setTextColorCenter(Color.parseColor("#333333"))
                    .setLineSpacingMultiplier(2.5f)
                    .isCenterLabel(false)
                    .setRange(Calendar.getInstance().get(Calendar.YEAR) - 100, Calendar.getInstance().get(Calendar.YEAR))
                    .setDate(birthdayCalendar == null ? Calendar.getInstance() : birthdayCalendar)
                    .setLabel(ResUtil.getString(AppStoreApplication.appContext, R.string.a_0030)
                            , ResUtil.getString(AppStoreApplication.appContext, R.string.a_0031)
                            , ResUtil.getString(AppStoreApplication.appContext, R.string.a_0032)
                            , "", "", "")// 设置空字符串以隐藏单位提示   hide label
                    .build();
        }
        pvTime.show();
    }


    private void setArea(String area) {
        if (StringUtils.isEmpty(area)) {
            // Area, name and birthday share setDefaultTextView and setNormal, which write to the
            // row's value TextView.
            setDefaultTextView(areaItem.getValue());
        } else {
            setNormal(areaItem.getValue(), area);
        }
    }

    private void setName(String strName) {
        if (StringUtils.isEmpty(strName)) {
            setDefaultTextView(nameItem.getValue());
        } else {
            setNormal(nameItem.getValue(), strName);
        }
    }


    private void setSignature(String signature) {
        if (StringUtils.isEmpty(signature)) {
            // Signature uses its own placeholder string, a_3525, instead of the a_3526 used by the
            // other rows, and sets the text through the row itself.
            signatureItem.setText(ResUtil.getString(R.string.a_3525));
            signatureItem.getValue().setTextColor(Color.parseColor("#BFBFBF"));
        } else {
            signatureItem.setText(signature);
            signatureItem.getValue().setTextColor(Color.parseColor("#1A1A1A"));
        }
    }


    private void setGender(int gender) {
        // -1 marks an unset gender and shows the shared placeholder; any other code is turned into
        // a label by setGenderInternal.
        if (gender == -1) {
            genderItem.setText(ResUtil.getString(R.string.a_3526));
            genderItem.getValue().setTextColor(Color.parseColor("#BFBFBF"));
        } else {
            setGenderInternal(gender);
            genderItem.getValue().setTextColor(Color.parseColor("#1A1A1A"));
        }
    }

    private void setBirth(String birth) {
        if (StringUtils.isEmpty(birth)) {
            setDefaultTextView(birthdayItem.getValue());
        } else {
            setNormal(birthdayItem.getValue(), birth);
        }
    }

    /**
     * Placeholder style: the a_3526 string in light grey (#BFBFBF), which contrasts with the dark
     * #1A1A1A used for real values.
     */
    private void setDefaultTextView(TextView textView) {
        textView.setText(ResUtil.getString(R.string.a_3526));
        textView.setTextColor(Color.parseColor("#BFBFBF"));
    }

    private void setNormal(TextView textView, String contents) {
        textView.setText(contents);
        textView.setTextColor(Color.parseColor("#1A1A1A"));
    }


    private String getTime(Date date) {
        // Uses the same yyyy-MM-dd pattern that showTimePick parses, so a committed birthday can
        // be read back by the picker.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    private void doNickNameSet() {
        String strName = mUserInfo.getNickName();
        Intent inent = new Intent(this, ProfileModifySingleTextActivity.class);
        // Nicknames are limited to 10 characters, and the current name is passed only when it is
        // non-empty. The extra "type" 1 is a value of the editor screen, not a TYPE_ code.
        inent.putExtra("max_len", 10);
        if (!StringUtils.isEmpty(strName)) {
            inent.putExtra("curr_text", strName);
        }
        inent.putExtra("set_title", ResUtil.getString(AppStoreApplication.appContext, R.string.a_0423));
        inent.putExtra("back_tip", true);
        inent.putExtra("type", 1);
        startActivityForResult(inent, REQUEST_SET_NICKNAME);

    }


    private void doGenderSet() {
        // Stays -1 only when the row has no text. Otherwise the displayed label is matched back to
        // a code: a_0061 gives 1, a_0062 gives 2, and anything else, including the placeholder,
        // gives 3.
        int curr_gender = -1;

        if (genderItem.getText() != null) {
            String strGender = genderItem.getText().toString();
            if (strGender.equals(ResUtil.getString(AppStoreApplication.appContext, R.string.a_0061))) {
                curr_gender = 1;
            } else if (strGender.equals(ResUtil.getString(AppStoreApplication.appContext, R.string.a_0062))) {
                curr_gender = 2;
            } else {
                curr_gender = 3;
            }
        }
        Intent inent = new Intent(this, SetGenderActivity.class);
        inent.putExtra("set_gender", curr_gender);
        startActivityForResult(inent, REQUEST_SET_GENDER);

    }

    private void doSave() {
        // Sends the whole profile together with the local avatar path through the contract
        // presenter; this is the avatar's only submit path.
        getPresenter().submitUserInfo(mUserInfo, mAvatarPath);
    }

    private void doAreaSet() {
        Intent intent = new Intent(this, ProvinceActivity.class);
        startActivityForResult(intent, REQUEST_SET_AREA);
    }

    private void doSignSet() {
        String sign = mUserInfo.getSign();
        Intent intent = new Intent(this, ProfileModifySingleTextActivity.class);
        // Signatures are limited to 30 characters and use editor "type" 2.
        intent.putExtra("max_len", 30);
        if (!StringUtils.isEmpty(sign)) {
            intent.putExtra("curr_text", sign);
        }
        intent.putExtra("set_title", ResUtil.getString(AppStoreApplication.appContext, R.string.a_0425));
        intent.putExtra("back_tip", true);
        intent.putExtra("type", 2);
        startActivityForResult(intent, REQUEST_SET_SIGNATURE);
    }

    private void setGenderInternal(int gender) {
        if (genderItem != null) {
            // Reverse of the mapping in doGenderSet: 1 gives a_0061, 2 gives a_0062, and any other
            // code shows a_0058.
            switch (gender) {
                case 1:
                    genderItem.setText(getResources().getString(R.string.a_0061));
                    break;
                case 2:
                    genderItem.setText(getResources().getString(R.string.a_0062));
                    break;
                default:
                    genderItem.setText(getResources().getString(R.string.a_0058));
                    break;
            }
        }
    }

    private final List<String> tempLoaclFileList = new ArrayList<>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        deletTempFile();
        // Dismisses the picker and drops the reference so its dialog does not outlive the
        // activity.
        if (pvTime != null) {
            pvTime.dismiss();
            pvTime = null;
        }
    }

    private void deletTempFile() {
        // Deletes each non-empty path with FileUtils.deleteDir, then empties the list so a second
        // call does nothing.
        if (tempLoaclFileList != null && tempLoaclFileList.size() > 0) {
            for (int i = 0, len = tempLoaclFileList.size(); i < len; i++) {
                if (!StringUtils.isEmpty(tempLoaclFileList.get(i))) {
                    FileUtils.deleteDir(tempLoaclFileList.get(i));
                }
            }
            tempLoaclFileList.clear();
        }
    }

    @Override
    public void onCommitSuc(final UserInfoBean inf, int type) {
        // Does nothing when no profile was loaded. Each case writes the value returned in inf to
        // UserSession, refreshes the matching row where there is one, and updates mUserInfo, so
        // later edits and the back-press result see it.
        if (mUserInfo != null) {
            switch (type) {
                case TYPE_ICON: {
                    // The avatar row is not redrawn here because setAvarter already showed the
                    // local file.
                    UserSession.getInstance().setAvatar(inf.getAvatar());
                    mUserInfo.setAvatar(inf.getAvatar());
                    break;
                }
                case TYPE_NAME: {
                    UserSession.getInstance().setNickname(inf.getNickName());
                    setName(inf.getNickName());
                    mUserInfo.setNickName(inf.getNickName());
                    break;
                }
                case TYPE_GENDER: {
                    UserSession.getInstance().setSex(inf.getSex());
                    setGender(inf.getSex());
                    mUserInfo.setSex(inf.getSex());
                    break;
                }
                case TYPE_BIRTH: {
                    UserSession.getInstance().setBirthday(inf.getBirthday());
                    setBirth(inf.getBirthday());
                    mUserInfo.setBirthday(inf.getBirthday());
                    // A birthday change also copies the constellation and age from the response,
                    // since they follow from the new date.
                    mUserInfo.setConstellation(inf.getConstellation());
                    mUserInfo.setAge(inf.getAge());
                    break;
                }
                case TYPE_POS: {
                    UserSession.getInstance().setLocation(inf.getLocation());
                    setArea(inf.getLocation());
                    mUserInfo.setLocation(inf.getLocation());
                    break;
                }
                case TYPE_SIGN: {
                    UserSession.getInstance().setSign(inf.getSign());
                    setSignature(inf.getSign());
                    mUserInfo.setSign(inf.getSign());
                    break;
                }
            }
        }
    }

    private void onComitFnish() {
        setResult(RESULT_OK);
        finish();
    }

    public void setAvarter(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null && selectList.size() > 0) {
                LocalMedia ocalMedia = selectList.get(0);
                if (ocalMedia.isCut()) {
                    mAvatarPath = ocalMedia.getCutPath();
                } else {
                    mAvatarPath = ocalMedia.getPath();
                }
            }
            File file = null;
            if (!StringUtils.isEmpty(mAvatarPath)) {
                file = new File(mAvatarPath);
            }
            // The file must exist before it is shown and submitted; otherwise a toast reports the
            // problem and nothing is sent.
            if (file != null && file.exists()) {
                ImageLoaderHelper.getInstance().displayImageWithDefaultsNoCallback(file.getPath(), headItem, R.drawable.ic_default_avatar, R.drawable.ic_default_avatar);
                doSave();
            } else {
                showError(ResUtil.getString(AppStoreApplication.appContext, R.string.a_0044));
            }
        }
    }

}
