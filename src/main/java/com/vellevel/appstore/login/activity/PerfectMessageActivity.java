/*
 * Completes a user profile after login, starting from a UserInfoBean passed through IntentManager
 * under USER_INFO and prefilling avatar, nickname, birthday and sex. verification enables the
 * submit button only while the name, date and sex are all non-empty. It is re-run after every name
 * edit, date pick, sex choice and non-zero-flag commit. Submitting sends the name, date and sex
 * through commitInfo. Picking and cropping an avatar with PictureSelector instead sends the bean
 * and the image path through submitUserInfo. onCommitSuc with flag 0 copies the returned profile
 * into UserSession and moves on to MainActivity, as do the skip text and the back key; other flags
 * only store the avatar.
 */
package com.vellevel.appstore.login.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.evmebex.android.lib.intent.BundleData;
import com.evmebex.android.lib.intent.IntentManager;
import com.evmebex.android.lib.utils.AppManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.TitleBarWhite;
import com.evmebex.widgets.imageview.CircleImageView;
import com.evmebex.widgets.keyboard.EmoticonsKeyboardUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.login.bean.UserInfoBean;
import com.vellevel.appstore.me.contract.UserInfoEditContract;
import com.vellevel.appstore.me.presenter.AvatarPresenter;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PerfectMessageActivity extends BaseMvpActivity<UserInfoEditContract.UserInfoEditView, UserInfoEditContract.UserInfoEditPresenter>
        implements View.OnClickListener,UserInfoEditContract.UserInfoEditView {

    public static final String USER_INFO = "user_info";

    /**
     * Codes passed to getSex; it treats 2 as woman and any other value as man.
     */
    private static final int MAN = 1;

    private static final int WOMAN = 2;

    /**
     * 个人资料 container
     */
    private TitleBarWhite fragmentContainerTb;

    /**
     * 头像
     */
    private CircleImageView cvHead;

    /**
     * 头像icon
     */
    private ImageView imCameraIcon;

    /**
     * 名字
     */
    private EditText etName;

    private TextView tvDate;

    private LinearLayout llMan;

    private LinearLayout llWoman;

    private ImageView cvManImage,cvWomanImage;

    private TextView tvMan,tvWoman;

    private Button btnSuc;

    /**
     * The same object createPresenter returns; save calls it directly while doSave goes through
     * getPresenter.
     */
    private AvatarPresenter profileModifyPresenter;

    private UserInfoBean mUserInfo;

    /**
     * Written by verification and getSex and read by save. setData always calls getSex, so once
     * the widgets are set up sex holds "1" or "2".
     */
    private String sex, name, date;

    /**
     * Request code for the picture picker, matched again in onActivityResult.
     */
    private final int REQUEST_SET_AVATAR = 1;

    /**
     * Built on the first date click and reused afterwards, so its starting date comes only from
     * that first build.
     */
    private TimePickerView pvTime;

    /**
     * Keeps the last picked path; if a later result has an empty selection, the previous path is
     * checked and submitted again.
     */
    private String mAvatarPath;


    @Override
    public UserInfoEditContract.UserInfoEditPresenter createPresenter() {
        profileModifyPresenter = new AvatarPresenter();
        return profileModifyPresenter;
    }


    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(this, ResUtil.getColor(AppStoreApplication.appContext,R.color.color_4697FA), ResUtil.getColor(AppStoreApplication.appContext,R.color.colorNavigation), true);
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_perfect_message;
    }

    @Override
    public boolean isAlived() {
        return !isFinishing();
    }


    @Override
    protected void initWidgets() {
        // Without the bundle or the bean the screen closes at once; the return stops setup, which
        // would otherwise use a null mUserInfo.
        BundleData bundleData = IntentManager.get().getData(this);
        if (null == bundleData){
            finish();
            return;
        }
        mUserInfo = (UserInfoBean) bundleData.get(USER_INFO);
        if (null == mUserInfo){
            finish();
            return;
        }else {
            fragmentContainerTb = findViewById(R.id.fragment_container_tb);
            fragmentContainerTb.setLineVisibility(View.GONE);
            fragmentContainerTb.setLeftImageVisiable(false);
            fragmentContainerTb.setTitleBarBackground(ResUtil.getColor(getContext(),R.color.color_4697FA));
            fragmentContainerTb.setRightText(ResUtil.getString(getContext(),R.string.a_3019));
            fragmentContainerTb.setRightTextColor(ResUtil.getColor(getContext(),R.color.color_E6_white));
            cvHead = findViewById(R.id.cv_head);
            imCameraIcon = findViewById(R.id.im_camera_icon);
            etName = findViewById(R.id.et_name);
            tvDate = findViewById(R.id.tv_date);
            llMan = findViewById(R.id.ll_man);
            llWoman = findViewById(R.id.ll_woman);
            cvManImage = findViewById(R.id.cv_man_image);
            cvWomanImage = findViewById(R.id.cv_woman_image);
            tvMan = findViewById(R.id.tv_man);
            tvWoman = findViewById(R.id.tv_woman);
            btnSuc = findViewById(R.id.btn_suc);


            // Runs before the text watcher is attached, so prefilling the name does not trigger
            // verification; getSex calls it at the end instead.
            setData();
            llMan.setOnClickListener(this);
            llWoman.setOnClickListener(this);
            btnSuc.setOnClickListener(this);
            tvDate.setOnClickListener(this);
            imCameraIcon.setOnClickListener(this);
            etName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                   verification();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // The skip text leaves without saving, the same way as the back key.
            fragmentContainerTb.setRightTextOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManager.getAppManager().finishActivitysExceptAssign(PerfectMessageActivity.class);
                    startActivity(new Intent(PerfectMessageActivity.this, MainActivity.class));
                    finish();
                }
            });



            EmoticonsKeyboardUtils.openSoftKeyboard(etName);

        }
    }

    private void verification() {
        // The name is trimmed, so a name of only spaces counts as empty. The checks stop at the
        // first failure: a name "Ann" with an empty date disables the button before sex is looked
        // at.
        name = etName.getText().toString().trim();
        if (StringUtils.isEmpty(name)){
            btnSuc.setEnabled(false);
            return;
        }
        date = tvDate.getText().toString().trim();
        if (StringUtils.isEmpty(date)){
            btnSuc.setEnabled(false);
            return;
        }
        if (StringUtils.isEmpty(sex)){
            btnSuc.setEnabled(false);
            return;
        }
        btnSuc.setEnabled(true);
    }

    private void save() {
        // Offline submits only show a toast. Online, only name, date and sex are sent, with the
        // other fields null and 0.
        if (!DeviceUtils.isNetWorkConnected(getContext())) {
            ToastUtil.showToast(getContext(), getResources().getString(R.string.a_0210));
            return;
        } else {
            profileModifyPresenter.commitInfo(name,null,date,sex,null,null,0);
        }
    }

    private void setData() {
        if (null != mUserInfo){
           String avatar =  mUserInfo.getAvatar();
            if (!StringUtils.isEmpty(avatar))
            ImageLoaderHelper.getInstance().displayAvatar(avatar,cvHead);
            // Null or empty nickname and birthday are shown as blank text.
            etName.setText(StringUtils.isEmpty(mUserInfo.getNickName()) ? "" : mUserInfo.getNickName());
            tvDate.setText(StringUtils.isEmpty(mUserInfo.getBirthday()) ? "" : mUserInfo.getBirthday());
            getSex(mUserInfo.getSex());
        }
    }

    private void getSex(int sexInteger) {
        // Any value other than 2, including 0 for an unset sex, selects man, so the sex check
        // passes from the start.
        if (sexInteger == 2){
            cvManImage.setImageResource(R.drawable.boy_n);
            cvWomanImage.setImageResource(R.drawable.girl_s);
            tvWoman.setTextColor(ResUtil.getColor(getContext(),R.color.color_4697FA));
            tvMan.setTextColor(ResUtil.getColor(getContext(),R.color.color_bf));
            sex = "2";
        }else {
            cvManImage.setImageResource(R.drawable.boy_s);
            cvWomanImage.setImageResource(R.drawable.girl_n);
            tvWoman.setTextColor(ResUtil.getColor(getContext(),R.color.color_bf));
            tvMan.setTextColor(ResUtil.getColor(getContext(),R.color.color_4697FA));
            sex = "1";
        }
        verification();
    }

    @Override
    public void onClick(View view) {
      super.onClick(view);
      switch (view.getId()){
          case R.id.btn_suc:
              save();
              break;
          case R.id.im_camera_icon:
              uploadHeadIcon();
            break;
          case R.id.ll_man:
              getSex(MAN);
              break;
          case R.id.ll_woman:
              getSex(WOMAN);
              break;
          case R.id.tv_date:
              EmoticonsKeyboardUtils.closeSoftKeyboard(tvDate);
              // The picker's initial date comes from the bean's birthday, not from the text
              // currently shown.
              showTimePick(mUserInfo.getBirthday());
              break;
      }
    }

    private void uploadHeadIcon() {
        // Single-image selection with a square, freely adjustable crop; the result returns to
        // onActivityResult with REQUEST_SET_AVATAR.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .selectionMode(PictureConfig.SINGLE)//PictureConfig.SINGLE单选   PictureConfig.MULTIPLE可以多选
                .enableCrop(true) // 是否裁剪 true or false
                .freeStyleCropEnabled(true)
                .isDragFrame(false)
                .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                .rotateEnabled(false) // 裁剪是否可旋转图片true or false
                .showCropGrid(false)
                .withAspectRatio(1, 1)
                .forResult(REQUEST_SET_AVATAR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Other request codes are ignored.
            case REQUEST_SET_AVATAR:
                setAvarter(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * 选择时间
     */
    private void showTimePick(String berth) {
        // A birthday such as "1990-05-20" parses into the picker's start date; an empty or
        // unparsable one leaves birthday null, so the picker starts at today.
        Calendar birthday = null;
        if (!StringUtils.isEmpty(berth)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = sdf.parse(berth);
                birthday = Calendar.getInstance();
                birthday.setTime(date);
            } catch (ParseException e) {
                // 生日格式不对时使用当前日期
            }
        }
        // The selectable years run from the current year minus 100 up to the current year, and
        // only year, month and day wheels are shown.
        if (pvTime == null) {
            pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) { // 选中事件回调
                    // The chosen date is written as yyyy-MM-dd and the button state is checked
                    // again.
                    String time = getTime(date);
                    tvDate.setText(time);
                    verification();
                }
            }).setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                    .setCancelText(ResUtil.getString(AppStoreApplication.appContext,R.string.cancel))
                    .setCancelColor(ResUtil.getColor(R.color.color_7c))
                    .setSubmitText(ResUtil.getString(AppStoreApplication.appContext,R.string.comfirm))

                    .setContentSize(16)
                    .setOutSideCancelable(true)
                    .setSubmitColor(Color.parseColor("#00cca8"))
                    .setTitleBgColor(Color.parseColor("#ffffff"))
                    .setBgColor(Color.parseColor("#ffffff"))
                    .setDividerColor(Color.parseColor("#f2f2f2"))
                    .setTextColorCenter(Color.parseColor("#333333"))
                    .setLineSpacingMultiplier(2.5f)
                    .isCenterLabel(false)
                    .setRange(Calendar.getInstance().get(Calendar.YEAR)-100, Calendar.getInstance().get(Calendar.YEAR)) // 设置有效日期区间
                    .setDate(birthday == null ? Calendar.getInstance() : birthday)
                    .setLabel(ResUtil.getString(AppStoreApplication.appContext,R.string.a_0030), ResUtil.getString(AppStoreApplication.appContext,R.string.a_0031), ResUtil.getString(AppStoreApplication.appContext,R.string.a_0032),
                            "", "", "")
                    .build();
        }
        pvTime.show();
    }


    public void setAvarter(int resultCode, Intent data) {
        // A cancelled pick leaves the avatar and the path unchanged.
        if (resultCode == RESULT_OK) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // 裁剪过用裁剪后的path，否则用原图path
            if (null != selectList && selectList.size() > 0) {
                // Only the first selected item is used, and the cropped path is preferred over the
                // original.
                LocalMedia localMedia = selectList.get(0);
                if (localMedia.isCut()) {
                    mAvatarPath = localMedia.getCutPath();
                } else {
                    mAvatarPath = localMedia.getPath();
                }
            }
            File resourceFile = null;
            if (!StringUtils.isEmpty(mAvatarPath)) {
                resourceFile = new File(mAvatarPath);
            }
            // Nothing is submitted unless the path names an existing file; otherwise an error is
            // shown.
            if (null != resourceFile && resourceFile.exists()) {
                // The new avatar is shown locally before the upload completes.
                ImageLoaderHelper.getInstance().displayImageWithDefaultsNoCallback(resourceFile.getPath(), cvHead, R.drawable.ic_default_avatar, R.drawable.ic_default_avatar);
                doSave();
            } else {
                showError(ResUtil.getString(AppStoreApplication.appContext,R.string.a_0044));
                return;
            }
        }
    }

    private void doSave() {
        // Loading is shown first, so the offline branch must dismiss it before returning.
        showLoading();
        if (!DeviceUtils.isNetWorkConnected(getContext())) {
            ToastUtil.showToast(getContext(), getResources().getString(R.string.a_0210));
            dismissLoading();
            return;
        } else {
            // Sends the bean as it was received, not the edited name, date or sex, together with
            // the new image path.
            getPresenter().submitUserInfo(mUserInfo,mAvatarPath);
        }
    }

    /**
     * Date转字符串型时间
     *
     * @param date 时间
     * @return 格式:yyyy-MM-dd
     */
    private String getTime(Date date) {
        // Same yyyy-MM-dd pattern that showTimePick parses.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    public void onCommitSuc(UserInfoBean userInfoBean, int sex_edit_flag) {
        // Flag 0 leads to the full profile update and navigation. Any other flag keeps the user on
        // this screen and only updates the stored avatar.
        if (sex_edit_flag == 0) {
            if (null != userInfoBean){
                UserSession.getInstance().setAvatar(userInfoBean.getAvatar());
                UserSession.getInstance().setSex(userInfoBean.getSex());
                UserSession.getInstance().setBirthday(userInfoBean.getBirthday());
                UserSession.getInstance().setAge(userInfoBean.getAge());
                UserSession.getInstance().setNickname(userInfoBean.getNickName());
            }
            AppManager.getAppManager().finishActivitysExceptAssign(PerfectMessageActivity.class);
            startActivity(new Intent(PerfectMessageActivity.this, MainActivity.class));
            finish();
        } else {
            if (null != userInfoBean){
                UserSession.getInstance().setAvatar(userInfoBean.getAvatar());
            }
            verification();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like skip: it opens MainActivity, finishes this screen and consumes nothing
        // further (returns false).
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().finishActivitysExceptAssign(PerfectMessageActivity.class);
            startActivity(new Intent(PerfectMessageActivity.this, MainActivity.class));
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard opened in initWidgets when the screen leaves the foreground.
        EmoticonsKeyboardUtils.closeSoftKeyboard(this);
    }
}
