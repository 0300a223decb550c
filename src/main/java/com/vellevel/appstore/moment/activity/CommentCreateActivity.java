/*
 * Lets the user write a rich-text comment with at most one picture and posts it through the
 * presenter for the feed id passed in the launching intent. Startup reads type, feedId and gameId
 * from the extras and closes at once without a feedId, and the editor's change listener keeps the
 * submit button enabled only while there is content. Submitting checks the network, empty input
 * and a 500-character limit, then either posts directly or first has the presenter upload local
 * images, whose success callback posts the returned data. A successful post hands the Comment back
 * as the activity result and closes with a slide-out animation.
 */
package com.vellevel.appstore.moment.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.image.utils.BitmapUtils;
import com.evmebex.oss.util.FileType;
import com.evmebex.widgets.TitleBarWhite;
import com.evmebex.widgets.keyboard.EmoticonsKeyboardUtils;
import com.evmebex.widgets.rich.DeletableEditText;
import com.evmebex.widgets.rich.RichEditData;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.vellevel.appstore.R;
import com.vellevel.appstore.comment.bean.Comment;
import com.vellevel.appstore.common.startup.StartupHelper;
import com.vellevel.appstore.moment.contract.CommentCreateContract;
import com.vellevel.appstore.moment.presenter.MomentCommentPresenter;
import com.vellevel.appstore.moment.utils.MomentCommonManage;
import com.vellevel.appstore.moment.utils.RichDataUtil;
import com.vellevel.appstore.moment.view.RichEditorView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Acts both as the MVP view that receives upload and comment callbacks and as the click listener
 * for the two picture buttons.
 */
public class CommentCreateActivity extends BaseMvpActivity<CommentCreateContract.CommentCreateView, CommentCreateContract.CommentCreatePresenter>  implements CommentCreateContract.CommentCreateView {

    /**
     * Target id for the comment; it is required, since initView finishes the activity when it is
     * empty and submitMoment refuses to post without it.
     */
    private String feedId;

    /**
     * Read from the extras and 0 when absent. Value 2 picks the alternate title and success toast;
     * in submitMoment, 1, 2 and any other value choose three different presenter calls.
     */
    private int type;
    /**
     * Sent as the second argument of every presenter submit call; for any type other than 1, an
     * empty value stops the post.
     */
    private String gameId;

    private RichEditorView richEditorView;
    private ImageView addPicImage;
    private ImageView cameraImage;
    private TextView rightBtn;

    private TitleBarWhite mTitleBar;
    private RxPermissions rxPermissions;
    private MomentCommonManage commonManage;
    /**
     * Mirrors the editor's latest content state so setSubmitTextColor can enable or disable the
     * submit text.
     */
    private boolean isHasContent;

    @Override
    public int getResourceId() {
        return R.layout.activity_comment_create;
    }

    @Override
    public CommentCreateContract.CommentCreatePresenter createPresenter() {
        return new MomentCommentPresenter();
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView may finish and return before finding any views, leaving richEditorView null, so
        // listeners are attached only when it was found.
        initView();
        if (richEditorView != null) {
            setListener();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rxPermissions != null) {
            rxPermissions = null;
        }
        // The picker and camera helper is created lazily on the first picture-button tap, so it
        // may still be null here.
        if (commonManage != null) {
            commonManage.releaseResources();
        }

        commonManage = null;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean isAlived() {
        // Counts as alive until finish has been called, which includes the early finish in
        // initView.
        return !isFinishing();
    }

    private void initView(){
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type");
            feedId = bundle.getString("feedId");
            gameId = bundle.getString("gameId");
        }
        // Without a feed id the screen closes before any view lookup.
        if (StringUtils.isEmpty(feedId)) {
            finish();
            return;
        }

        mTitleBar = findViewById(R.id.title_bar);
        richEditorView = findViewById(R.id.moment_content_view);
        addPicImage = findViewById(R.id.add_pic_image);
        cameraImage = findViewById(R.id.add_camera_image);

        // Both buttons route to onClick, which tells them apart by view id.
        addPicImage.setOnClickListener(this);
        cameraImage.setOnClickListener(this);

        mTitleBar.setLineVisibility(View.VISIBLE);
        rightBtn = mTitleBar.getRightText();
        if (type == 2) {
            mTitleBar.setTitleBarWithLeftImage(ResUtil.getString(this, R.string.a_0102));
        } else {
            mTitleBar.setTitleBarWithLeftImage(ResUtil.getString(this, R.string.a_0101));
        }
        // The back arrow finishes with the same slide-out animation as the system back key;
        // returning true marks the tap as handled.
        mTitleBar.setUpLeftImage(() -> {
            onBackspacePress();
            return true;
        });

        // Submitting goes through StartupHelper.checkLogin, whose callback starts getSubmitMoment;
        // the callback argument is ignored.
        mTitleBar.setUpRightText(ResUtil.getString(this, R.string.a_9004), view -> StartupHelper.checkLogin(CommentCreateActivity.this, loginEntityDataResultApiException -> getSubmitMoment()));
        mTitleBar.setLeftImage(ResUtil.getDrawable(R.drawable.icon_arrow_white));
        // Starts in the empty state: submit is grey and unclickable, and the picture buttons are
        // disabled with their pressed-style icons until the editor is tapped or focused.
        setSubmitTextColor();
        setBottomIsClick(false);
    }

    @Override
    protected void initData() {

    }

    private void setSubmitTextColor() {
        if (isHasContent) {
            rightBtn.setTextColor(ResUtil.getColor(this, R.color.color_4697FA));
            rightBtn.setClickable(true);
        } else {
            rightBtn.setTextColor(ResUtil.getColor(this, R.color.color_BFBFBF));
            rightBtn.setClickable(false);
        }
    }

    /**
     * Only initView passes false, so once an editor tap or focus enables the buttons, they stay
     * enabled for the life of the screen.
     */
    private void setBottomIsClick(boolean isClick){
        addPicImage.setClickable(isClick);
        cameraImage.setClickable(isClick);
        if(isClick){
            addPicImage.setImageResource(R.drawable.icon_add_pic);
            cameraImage.setImageResource(R.drawable.icon_add_camera);
        }else{
            addPicImage.setImageResource(R.drawable.icon_add_pic_pressed);
            cameraImage.setImageResource(R.drawable.icon_add_camera_pressed);
        }
    }

    private void setListener() {
        // A tap on the editor itself or on one of its inner views moves focus to the last editable
        // part and enables the picture buttons.
        richEditorView.setOnClickListener(v -> {
            richEditorView.setLastFocusable();
            setBottomIsClick(true);
        });
        richEditorView.setCusClickListener(v -> {
            richEditorView.setLastFocusable();
            setBottomIsClick(true);
        });
        // Losing focus does not disable the buttons again; only gaining focus enables them.
        richEditorView.setCusFocusChangeListener((v, hasFocus) -> {
            if(hasFocus){
                setBottomIsClick(true);
            }
        });
        // Fires on each editor change; the third value replaces the field and refreshes the submit
        // button.
        richEditorView.setRichChangedListener((curInputType, etId, isHasContent) -> {
            this.isHasContent = isHasContent;
            setSubmitTextColor();
        });
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.add_camera_image) {//使用相机
            // One picture per comment: with one already inserted, the toast shows the limit 1 and
            // nothing opens.
            if (richEditorView.getInputImageNum() >= 1) {
                ToastUtil.showToast(this, getString(R.string.a_00008, String.valueOf(1)));
            } else {
                if (commonManage == null) {
                    commonManage = new MomentCommonManage(this);
                }
                commonManage.requestCameraPermission(rxPermissions, this);
            }

        } else if (i == R.id.add_pic_image) {//选择照片
            if (richEditorView.getInputImageNum() >= 1) {
                ToastUtil.showToast(this, getString(R.string.a_00008, String.valueOf(1)));
            } else {
                if (commonManage == null) {
                    commonManage = new MomentCommonManage(this);
                }
                commonManage.openSingleImagePicker();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            // Both request codes are handled alike; only RESULT_OK with a non-empty selection
            // inserts images.
            case 17:
            case 19:
                if(resultCode == RESULT_OK){
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList != null && selectList.size() > 0 ) {
                        insertImagesSyncSys(selectList);
                    }
                } else {
                    return;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void insertImagesSyncSys(final List<LocalMedia> paths) {
        richEditorView.measure(0, 0);
        // Per-file work (choosing the path, detecting the type, reading the size) runs on the io
        // scheduler; each RichEditData is delivered on the main thread, where the editor is
        // changed.
        Observable.create((ObservableEmitter<RichEditData> emitter) -> {
            try {
                for(LocalMedia media : paths){
                    boolean isGif = PictureMimeType.isGif(media.getPictureType());
                    // GIFs keep their original path even when a compressed copy exists; other
                    // images use the compressed file when there is one.
                    String path = media.isCompressed() && !isGif ? media.getCompressPath() : media.getPath();
                    String imageType = FileType.getFileType(path);
                    // When no type can be detected from the file, jpeg is assumed.
                    if (StringUtils.isEmpty(imageType)) {
                        imageType = "jpeg";
                    }
                    int[] wh = BitmapUtils.getImageSize(path);
                    RichEditData richEditData = new RichEditData(RichDataUtil.RichInputType.img.toString());
                    // Width and height are set only when the size read returns at least two
                    // values; otherwise the entry carries no dimensions.
                    if(wh.length >= 2){
                        int width = wh[0];
                        int height = wh[1];
                        richEditData.setWidth(String.valueOf(width));
                        richEditData.setHeight(String.valueOf(height));
                    }
                    richEditData.setLocalPath(path);
                    richEditData.setImageType(imageType);
                    emitter.onNext(richEditData);
                }
                emitter.onComplete();
            } catch (Exception e) {
                // Any exception stops the loop; images already emitted stay inserted, and onError
                // only hides the loading dialog.
                e.printStackTrace();
                emitter.onError(e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Observer<RichEditData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoadingDialog(true);
                    }

                    @Override
                    public void onNext(RichEditData richBean) {
                         // Each image goes in at the current cursor position, in selection order.
                         insertRichData(richBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoadingDialog();
                        if(richEditorView != null){
                            View view = richEditorView.getLastView();
                            // After the inserts, a trailing text field loses its hint; if the last
                            // view is missing or is not such a field, an empty text entry is added
                            // at the end.
                            if(view != null && view instanceof DeletableEditText){
                                ((DeletableEditText) view).setHint("");
                            }else{
                                richEditorView.insertTextAt(richEditorView.getLastIndex(), "");
                            }
                        }
                    }
                });
    }

    private void insertRichData(RichEditData richEditData){
        if(richEditorView != null){
            richEditorView.insertImageAtCursor(richEditData);
        }
    }

    /**
     * 判断无网络状况
     */
    private void getSubmitMoment() {
        // With no network, only a toast is shown and nothing is collected or sent.
        if (!DeviceUtils.isNetWorkConnected(this)) {
            ToastUtil.showToast(this, getResources().getString(R.string.a_0210));
        }else {
            List<RichEditData> richBeans = richEditorView.collectRichData(true);
            if(richBeans == null || richBeans.isEmpty()){
                ToastUtil.show(this, R.string.a_9002);
                return;
            }
            // Counts characters of the entered text: 500 passes, while 501 shows the toast and
            // stops.
            if(richEditorView.getInputText().toString().length() > 500){
                ToastUtil.s(this,R.string.a_0073);
                return;
            }
            // From here the loading dialog stays up until a success or failure callback, or an
            // early return in submitMoment, hides it.
            showLoadingDialog(false);
            List<String> paths = richEditorView.getLocalPaths(richBeans);

            // Without local files the data is posted at once; otherwise the presenter uploads them
            // first and answers through upLoadPicSuc or upLoadPicFail.
            if(paths == null || paths.isEmpty()){
                submitMoment(feedId, gameId, richBeans);
            }else {
                upLoadMomentPic(richBeans, paths);
            }
        }
    }

    private void upLoadMomentPic(List<RichEditData> data, List<String> localPaths) {
        getPresenter().uploadCommentPics(data, localPaths);
    }

    @Override
    public void commentSucc(Comment comment) {
        dismissLoadingDialog();
        EmoticonsKeyboardUtils.closeSoftKeyboard(richEditorView);
        if (2 == type) {
            ToastUtil.s(this, R.string.a_9008);
        }else {
            ToastUtil.s(this, R.string.a_0064);
        }
        // The result is set before onBackPressed finishes the activity so that it reaches the
        // caller.
        jumpSwitchPage(comment);
        onBackPressed();
    }

    private void jumpSwitchPage(Comment comment) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("comment", comment);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void commentFail() {
        dismissLoadingDialog();
    }

    @Override
    public void upLoadPicSuc(List<RichEditData> dataList) {
        // An empty upload result ends here without posting.
        if(dataList == null || dataList.isEmpty()){
            return;
        }
        // The list returned by the upload, not the editor's original data, is what gets posted.
        submitMoment(feedId, gameId, dataList);
    }

    @Override
    public void upLoadPicFail() {
        ToastUtil.showToast(CommentCreateActivity.this, getString(R.string.a_9008));
        dismissLoadingDialog();
    }

    /**
     * Both callers pass gameId as userId. Each early return hides the loading dialog that
     * getSubmitMoment showed before calling.
     */
    private void submitMoment(String feedId, String userId, List<RichEditData> richBeans) {
        if (StringUtils.isEmpty(feedId)) {
            dismissLoadingDialog();
            return;
        }
        // Type 1 posts even with an empty second argument; type 2 and all other types require it.
        if (type == 1) {
            getPresenter().submitMomentComment(this, feedId, userId, "", richBeans);
        }else if (type == 2){
            if (StringUtils.isEmpty(userId)) {
                dismissLoadingDialog();
                return;
            }
            getPresenter().submitComment(this, feedId, userId, "", richBeans);
        }else {
            if (StringUtils.isEmpty(userId)) {
                dismissLoadingDialog();
                return;
            }
            // Any type besides 1 and 2, including the default 0, takes this call, which has no
            // content-string argument.
            getPresenter().submitCommentWithoutType(this, feedId, userId, richBeans);
        }
    }

    @Override
    public void onBackPressed() {
        onBackspacePress();
    }

    private void onBackspacePress(){
        // overridePendingTransition directly after finish replaces the default exit animation.
        finish();
        overridePendingTransition(0, R.anim.push_bottom_out);
    }
}
