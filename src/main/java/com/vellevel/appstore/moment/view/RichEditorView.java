/*
 * Implements a vertical rich-text editor that stacks text fields and image or video items as child
 * views, where child order is content order. Each media item is a RelativeLayout tagged with an
 * ImageHolder or VideoHolder. Each holds a hidden cursor field that is shown when the media is
 * tapped; text typed there is moved into a neighbouring text field by onEditorTextChanged.
 * curEditText tracks the field that the insert-at-cursor methods split or insert after, and its
 * parent type picks the branch they take. getRichData walks the children in order to build the
 * output list. Other methods use that list too, and some index it by child position. Changes are
 * reported through RichChangedListener, and removals through DeleteVideoListener.
 */
package com.vellevel.appstore.moment.view;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmebex.android.lib.utils.DateUtil;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.LinkMovementClickMethod;
import com.evmebex.widgets.rich.DataImageView;
import com.evmebex.widgets.rich.DeletableEditText;
import com.evmebex.widgets.rich.RichEditData;
import com.vellevel.appstore.R;
import com.vellevel.appstore.moment.utils.MomentCommonManage;
import com.vellevel.appstore.moment.utils.RichDataUtil;
import com.vellevel.appstore.utils.VideoUtils;
import com.vellevel.appstore.video.PlayActivity;
import com.vellevel.appstore.video.PlayVideoEntity;
import com.vellevel.appstore.video.TengXunYunPlayAddr;

import java.util.ArrayList;
import java.util.List;

/**
 * 富媒体输入
 */

public class RichEditorView extends LinearLayout {
    /**
     * Kept for inflation and for starting the player; playVideo casts it to Activity on API 21 and
     * above, so on those versions this view must be created with an Activity context for playback
     * to work.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Target of insertImageAtCursor and insertVideoAtCursor. It is either one of this editor's own
     * text fields (parent is this LinearLayout) or a cursor field inside a media item (parent is
     * the item's RelativeLayout). It is reassigned by the focus listeners, merges, inserts and
     * focusItemEditor.
     */
    private DeletableEditText curEditText;
    private LayoutTransition layoutTransition;
    /**
     * The listeners in the next four fields are shared by every top-level text field made in
     * createEditText, so they must be built before the first field is created.
     */
    private View.OnKeyListener keyListener;
    private View.OnFocusChangeListener focusListener;
    private TextWatcher textWatcher;
    private View.OnClickListener clickListener;

    /**
     * Incremented on every text field or media item creation; a text field stores the value as its
     * tag and a holder as its itemId, so the first field made in init gets 1.
     */
    private int viewIdCounter = 1;
    /**
     * 20dp in pixels, subtracted from the screen width to get the width that media is scaled to.
     */
    private int margin;
    /**
     * Image-item listeners. imageDeleteClickListener also serves as the delete handler for video
     * items.
     */
    private View.OnClickListener imageClickListener;
    private View.OnFocusChangeListener imageFocusListener;
    private View.OnKeyListener imageKeyListener;
    private View.OnClickListener imageDeleteClickListener;
    /**
     * Client callbacks; both are invoked with this editor as the view argument rather than the
     * child that fired.
     */
    private View.OnClickListener cusClickListener;
    private View.OnFocusChangeListener cusFocusChangeListener;
    /**
     * Timestamp used by onEditorTextChanged to drop calls less than 500ms apart; focusItemEditor
     * resets it to 0 so the first text typed after focusing an item is processed.
     */
    private long lastClickTime;
    private RichChangedListener richChangedListener;
    private View.OnClickListener videoClickListener;
    private View.OnFocusChangeListener videoFocusListener;
    private View.OnKeyListener videoKeyListener;
    /**
     * Screen size, read once in init and used only for media sizing.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Called from removeItem with the data at the removed item's position, for image items as well
     * as video items.
     */
    private DeleteVideoListener deleteVideoListener;

    public RichEditorView(Context context) {
        this(context, null);
    }

    public RichEditorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors delegate here, so init runs exactly once whichever constructor the
     * layout inflater or caller uses.
     */
    public RichEditorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Animates child additions and removals with a 300ms LayoutTransition, so inserted media and
     * merged fields move smoothly.
     */
    private void setupTransitions() {
        layoutTransition = new LayoutTransition();
        setLayoutTransition(layoutTransition);
        layoutTransition.addTransitionListener(new LayoutTransition.TransitionListener() {

            public void startTransition(LayoutTransition transition, ViewGroup container, View view,
                    int transitionType) {
            }

            public void endTransition(LayoutTransition transition, ViewGroup container, View view,
                    int transitionType) {
                if (!transition.isRunning() && transitionType == LayoutTransition.CHANGE_DISAPPEARING) {
                }
            }
        });
        layoutTransition.setDuration(300);
    }

    /**
     * Order matters: the three listener groups are created before createEditText attaches them to
     * the initial field. The screen metrics and margin are read before any media can be added.
     */
    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        setOrientation(VERTICAL);
        setupTransitions();
        initEditListeners();
        initImageListeners();
        initVideoListeners();
        // The initial field passes isFirst as true so it is the only one created with the
        // placeholder hint.
        DeletableEditText editText = createEditText(true);
        LayoutParams params = getInsertViewParams();
        this.addView(editText, params);
        curEditText = editText;
        screenWidth = DeviceUtils.getScreenWidth(getContext());
        screenHeight = DeviceUtils.getScreenHeight(getContext());
        margin = DeviceUtils.dip2px(getContext(), 20);
        setRichTextChanged(null);
    }

    /**
     * Receives the RichEditData of an item that is about to be removed from the editor.
     */
    public static interface DeleteVideoListener {
        void onDelete(RichEditData data);
    }

    /**
     * type is the string form of RichInputType.txt for text edits or RichInputType.img for media
     * changes (videos included), size is the current child count, and hasContent says whether the
     * editor is considered non-empty.
     */
    public static interface RichChangedListener {
        void onChanged(String type, int size, boolean hasContent);
    }

    /**
     * Builds the listeners shared by all top-level text fields.
     */
    private void initEditListeners() {
        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cusClickListener != null) {
                    cusClickListener.onClick(RichEditorView.this);
                }
            }
        };
        keyListener = new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Acts on backspace key-down only. Returning false lets the field still delete
                // characters normally; mergeWithPrevious itself only acts when the cursor is at
                // position 0.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    DeletableEditText editText = (DeletableEditText) view;
                    editText.requestFocus();
                    mergeWithPrevious(editText);
                }
                return false;
            }
        };
        focusListener = new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus makes this field the insertion target and marks it as a text block
                // for getRichData.
                if (hasFocus) {
                    curEditText = (DeletableEditText) view;
                    curEditText.setType(RichDataUtil.RichInputType.txt.toString());
                }
                if (cusFocusChangeListener != null) {
                    cusFocusChangeListener.onFocusChange(RichEditorView.this, hasFocus);
                }
            }
        };
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit in any top-level field re-evaluates whether the editor has content.
                setRichTextChanged(editable);
            }
        };
    }

    /**
     * Builds the listeners for image items. Each item's cursor field, image view and delete button
     * are direct children of the item's RelativeLayout, since every handler casts getParent() to
     * it.
     */
    private void initImageListeners() {
        imageKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Backspace in an image's cursor field removes the whole image item; returning
                // false leaves the key to the field too.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        RelativeLayout parentView = (RelativeLayout) view.getParent();
                        removeItem(parentView);
                    }
                }
                return false;
            }
        };
        imageDeleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout parentView = (RelativeLayout) v.getParent();
                removeItem(parentView);
            }
        };
        imageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image shows and focuses the item's cursor field so that later
                // inserts and typed text go after this image.
                RelativeLayout parentView = (RelativeLayout) v.getParent();
                focusItemEditor(parentView);
            }
        };
        imageFocusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the cursor field loses focus it is cleared, made unfocusable and hidden, so
                // it cannot be reached again until the image is tapped.
                if (!hasFocus) {
                    RelativeLayout layout = (RelativeLayout) v.getParent();
                    ImageHolder holder = (ImageHolder) layout.getTag();
                    if (!StringUtils.isEmptyOrNullStr(holder.editText.getText().toString().trim())) {
                        holder.editText.setText("");
                    }
                    holder.editText.setFocusable(false);
                    holder.editText.setFocusableInTouchMode(false);
                    holder.editText.clearFocus();
                    holder.editText.setVisibility(View.GONE);
                }
                // The focused cursor field becomes the insertion target, tagged unknown rather
                // than txt because it is not a text block.
                if (hasFocus) {
                    curEditText = (DeletableEditText) v;
                    curEditText.setType(RichDataUtil.RichInputType.unknown.toString());
                }
                if (cusFocusChangeListener != null) {
                    cusFocusChangeListener.onFocusChange(RichEditorView.this, hasFocus);
                }
            }
        };
    }

    /**
     * Same behaviour as the image listeners, except that tapping the video thumbnail also launches
     * playback.
     */
    private void initVideoListeners() {
        videoKeyListener = (view, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    RelativeLayout parentView = (RelativeLayout) view.getParent();
                    removeItem(parentView);
                }
            }
            return false;
        };
        videoClickListener = (v) -> {
            RelativeLayout layout = (RelativeLayout) v.getParent();
            // Playback starts first, then the item's cursor field is focused so later inserts land
            // after this video.
            playVideo(layout);
            focusItemEditor(layout);
        };
        videoFocusListener = (v, hasFocus) -> {
            if (!hasFocus) {
                RelativeLayout layout = (RelativeLayout) v.getParent();
                VideoHolder holder = (VideoHolder) layout.getTag();
                if (!StringUtils.isEmptyOrNullStr(holder.editText.getText().toString().trim())) {
                    holder.editText.setText("");
                }
                holder.editText.setFocusable(false);
                holder.editText.setFocusableInTouchMode(false);
                holder.editText.clearFocus();
                holder.editText.setVisibility(View.GONE);
            }
            if (hasFocus) {
                curEditText = (DeletableEditText) v;
                curEditText.setType(RichDataUtil.RichInputType.unknown.toString());
            }
            if (cusFocusChangeListener != null) {
                cusFocusChangeListener.onFocusChange(RichEditorView.this, hasFocus);
            }
        };
    }


    /**
     * 光标在开头时，将文本合并到前一段落；前一项为贴图时删除该贴图
     */
    public void mergeWithPrevious(EditText editText) {
        // Acts only when the cursor is at the very start. For the first child, getChildAt(-1)
        // returns null and nothing happens. A preceding media item is removed while the current
        // field stays. A preceding text field absorbs this field's text: with previous "ab" and
        // current "cd", the result is one field "abcd" with the cursor at 2.
        if (editText.getSelectionStart() == 0) {
            int curIndex = indexOfChild(editText);
            View preView = getChildAt(curIndex - 1);

            if (preView != null) {
                if (preView instanceof RelativeLayout) {
                    removeItem(preView);
                } else if (preView instanceof DeletableEditText) {
                    // The Editable and the previous length are captured before the view is removed
                    // and the text appended, so the cursor can be placed at the join point.
                    Editable editable = editText.getEditableText();
                    DeletableEditText preEditText = (DeletableEditText) preView;
                    int length = preEditText.length();
                    removeView(editText);
                    preEditText.requestFocus();
                    // 合并文本
                    preEditText.append(editable);
                    preEditText.setSelection(length);
                    curEditText = preEditText;
                    curEditText.setType(RichDataUtil.RichInputType.txt.toString());
                }
            }
        }
    }

    /**
     * 删除贴图视图
     */
    private void removeItem(View view) {
        // Finds the item's data by child index in getRichData; the index < size check keeps the
        // lookup in range when the list is shorter than the child count. The delete listener is
        // notified before the view is removed. Removing the item does not merge the text fields on
        // either side.
        int index = indexOfChild(view);
        List<RichEditData> allList = getRichData();
        RichEditData curData = null;
        if (allList != null && !allList.isEmpty() && index < allList.size()) {
            curData = allList.get(index);
        }
        if (deleteVideoListener != null && curData != null) {
            deleteVideoListener.onDelete(curData);
        }
        removeView(view);
        // If removal leaves a single empty text field, the placeholder hint is restored, since
        // inserted fields are created without one.
        if (getChildCount() == 1) { // 删除后只剩一个View
            View onlyEdit = getChildAt(0);
            if (onlyEdit instanceof DeletableEditText) {
                DeletableEditText onlyText = ((DeletableEditText) onlyEdit);
                if (StringUtils.isEmptyOrNullStr(onlyText.getText().toString())) {
                    onlyText.setHint(R.string.a_9002);
                }
            }
        }
        // Passing false makes setRichImgChanged recompute hasContent from what is left instead of
        // reporting true.
        setRichImgChanged(false);
    }

    /**
     * Looks up the item's data by its child index in getRichData. A PlayVideoEntity is parsed from
     * the video path, and the same path is set as the URL of a TengXunYunPlayAddr. PlayActivity is
     * then started with the entity and a TRANSITION flag. On API 21 and above, the tapped item
     * view is shared as "IMG_TRANSITION" for a scene transition. An empty path launches nothing.
     */
    private void playVideo(View view) {
        int index = indexOfChild(view);
        List<RichEditData> allList = getRichData();
        RichEditData curData = allList.get(index);
        String PlayAddr = curData.getVideoPath();
        if (!StringUtils.isEmpty(PlayAddr)) {
            PlayVideoEntity playVideoEntity;
            playVideoEntity = VideoUtils.parsePlayVideoEntity(PlayAddr);
            TengXunYunPlayAddr tengXunYunPlayAddr = new TengXunYunPlayAddr();
            tengXunYunPlayAddr.setUrl(PlayAddr);
            playVideoEntity.setVideoInfo(tengXunYunPlayAddr);
            Intent intent = new Intent();
            intent.putExtra("video_entity", playVideoEntity);
            intent.setClass(context, PlayActivity.class);
            intent.putExtra("TRANSITION", true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Pair<View, String> pair = new Pair<>(view, "IMG_TRANSITION");
                ActivityOptionsCompat options =
                        ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, pair);
                ActivityCompat.startActivity(context, intent, options.toBundle());
            } else {
                context.startActivity(intent);
            }
        }
    }

    /**
     * 贴图编辑框获得焦点
     */
    private void focusItemEditor(RelativeLayout view) {
        // Shows the item's hidden cursor field, clears any leftover text, makes it focusable and
        // focuses it, then sets it as curEditText. This makes the insert methods take their
        // RelativeLayout branch and place new media right after this item. Views without a holder
        // tag are ignored.
        Object tag = view.getTag();
        if (tag != null) {
            if (tag instanceof ImageHolder) {
                ImageHolder holder = (ImageHolder) tag;
                holder.editText.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmptyOrNullStr(holder.editText.getText().toString().trim())) {
                    holder.editText.setText("");
                }
                holder.editText.setFocusable(true);
                holder.editText.setFocusableInTouchMode(true);
                holder.editText.requestFocus();
                // Input type is plain text with suggestions off and character caps, so typed
                // characters reach the item's TextWatcher directly.
                holder.editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_CLASS_TEXT);
                curEditText = holder.editText;
                curEditText.setType(RichDataUtil.RichInputType.unknown.toString());
                // Resetting to 0 guarantees the next call to onEditorTextChanged passes the 500ms
                // check.
                lastClickTime = 0;
            } else if (tag instanceof VideoHolder) {
                VideoHolder holder = (VideoHolder) tag;
                holder.editText.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmptyOrNullStr(holder.editText.getText().toString().trim())) {
                    holder.editText.setText("");
                }
                holder.editText.setFocusable(true);
                holder.editText.setFocusableInTouchMode(true);
                holder.editText.requestFocus();
                holder.editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_CLASS_TEXT);
                curEditText = holder.editText;
                curEditText.setType(RichDataUtil.RichInputType.unknown.toString());
                // Same reset as for images, so the first text typed next to a video is not
                // dropped.
                lastClickTime = 0;
            }
        }
    }

    /**
     * 贴图输入框输入文字后：下一个是文本框则合并到其开头，否则在position+1插入新文本；500ms内重复触发忽略
     */
    public void onEditorTextChanged(Editable content, int position) {
        // Any call within 500ms of the previous one is dropped, and the dropped call still moves
        // the timestamp forward. With calls at t=1000, 1300 and 1700 (last processed at 0), only
        // the one at 1000 is handled.
        long nowTime = System.currentTimeMillis();
        if ((nowTime - lastClickTime) < 500) {
            lastClickTime = nowTime;
            return;
        }
        lastClickTime = nowTime;
        int childCount = getChildCount();
        // With no children, a new field is made at 0. A position outside 0..childCount-2 falls
        // through to the last branch and appends a new field at the end.
        if (childCount == 0) {
            insertTextAt(0, content);
        } else if ((position + 1) < childCount && position >= 0) {
            View view = getChildAt(position + 1);
            // If the next child is a text field, the content is put in front of its text. With "x"
            // typed after an image whose next field holds "hello", that field becomes "xhello"
            // with the cursor at 1.
            if (view instanceof DeletableEditText) {
                DeletableEditText editText = (DeletableEditText) view;
                editText.requestFocus();
                int length = content.length();
                // The field's existing Editable is held before setEditText replaces the text, then
                // appended after the new content.
                Editable beforeText = editText.getEditableText();
                setEditText(editText, content);
                editText.append(beforeText);
                curEditText = editText;
                curEditText.setSelection(length);
                curEditText.setType(RichDataUtil.RichInputType.txt.toString());
            } else {
                // If the next child is another media item, a new text field is inserted between
                // the two items.
                int index = position + 1;
                insertTextAt(index, content);
            }
        } else {
            insertTextAt(childCount, content);
        }
    }

    /**
     * 生成EditView
     */
    private DeletableEditText createEditText(boolean isFirst) {
        // Inflated without a parent because addView supplies the layout params. Long-press and
        // text selection are turned off on every field. The single LengthFilter of
        // Integer.MAX_VALUE replaces any filters from the layout, leaving no practical length cap.
        // Only the initial field gets the placeholder hint.
        DeletableEditText editText = (DeletableEditText) inflater.inflate(R.layout.rich_editor_edit, null);
        editText.setOnKeyListener(keyListener);
        editText.addTextChangedListener(textWatcher);
        editText.setOnFocusChangeListener(focusListener);
        editText.setOnClickListener(clickListener);
        editText.setTag(viewIdCounter++);
        editText.setLongClickable(false);
        editText.setTextIsSelectable(false);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
        if (isFirst) {
            editText.setHint(R.string.a_9002);
        } else {
            editText.setHint("");
        }
        return editText;
    }

    private RelativeLayout createImageItem() {
        // The ImageHolder is stored as the root's tag; getRichData, focusItemEditor and the focus
        // listeners use this tag to recognise an image item. Each item gets its own
        // ImageTextWatcher bound to this layout and its cursor field.
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.rich_editor_image, null);
        ImageHolder holder = new ImageHolder(view, viewIdCounter++);
        view.setTag(holder);
        holder.deleteButton.setTag(holder.getIndex());
        holder.deleteButton.setOnClickListener(imageDeleteClickListener);
        holder.imageView.setOnClickListener(imageClickListener);
        holder.editText.setOnKeyListener(imageKeyListener);
        holder.editText.addTextChangedListener(new ImageTextWatcher(view, holder.editText));
        holder.editText.setOnFocusChangeListener(imageFocusListener);
        return view;
    }

    private RelativeLayout createVideoItem() {
        // Mirrors createImageItem for videos; the delete button shares the image delete handler
        // because removeItem treats both item types the same.
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.rich_edit_video, null);
        VideoHolder holder = new VideoHolder(view, viewIdCounter++);
        view.setTag(holder);
        holder.deleteButton.setOnClickListener(imageDeleteClickListener);
        holder.imageView.setOnClickListener(videoClickListener);
        holder.editText.setOnKeyListener(videoKeyListener);
        holder.editText.addTextChangedListener(new VideoTextWatcher(view, holder.editText));
        holder.editText.setOnFocusChangeListener(videoFocusListener);
        return view;
    }

    /**
     * 根据索引插入文字EditText
     */
    public void insertTextAt(int index, CharSequence content) {
        // The new field has no hint. Requesting focus makes the shared focus listener set it as
        // curEditText when focus is gained, and the cursor is left at the end of the inserted
        // content.
        DeletableEditText editText = createEditText(false);
        addView(editText, index, getInsertViewParams());
        editText.requestFocus();
        editText.setType(RichDataUtil.RichInputType.txt.toString());
        setEditText(editText, content);
        editText.setSelection(editText.length());
    }

    /**
     * Full width and content height, used for every text field added to the editor.
     */
    public LayoutParams getInsertViewParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Sets the content as spannable text and installs the shared LinkMovementClickMethod instance
     * as the field's movement method.
     */
    public void setEditText(DeletableEditText editText, CharSequence content) {
        editText.setText(content, TextView.BufferType.SPANNABLE);
        editText.setMovementMethod(LinkMovementClickMethod.getInstance());
    }

    /**
     * 在指定位置添加图片视图
     */
    public void addImage(int index, RichEditData data) {
        // Width and height come from the data's strings via RichDataUtil.parseIntOrZero. The item
        // is added at the given index before the image loads, and the change is always reported
        // with hasImage true.
        RelativeLayout imageLayout = createImageItem();
        ImageHolder holder = (ImageHolder) imageLayout.getTag();
        int imgHeight = RichDataUtil.parseIntOrZero(data.getHeight());
        int imgWidth = RichDataUtil.parseIntOrZero(data.getWidth());
        if (imgHeight > 0 && ((float) imgWidth / imgHeight) >= 2f && imgWidth > 1f * screenWidth) {
        }
        // An image counts as very long when it is at least twice as tall as wide and taller than
        // the screen. Its height is then rescaled to width * 2 * screenHeight / screenWidth. On a
        // 1080x1920 screen, a 1000x5000 image gets height 1000 * 2 * 1.777…, truncated to 3555.
        boolean isLengthVeryLong = false;
        if (imgWidth > 0 && ((float) imgHeight / imgWidth) >= 2f && imgHeight > 1f * screenHeight) {
            isLengthVeryLong = true;
        }
        if (isLengthVeryLong) {
            if (screenWidth > 0) {
                imgHeight = (int) (imgWidth * 2f * ((float) screenHeight / screenWidth));
            }
        } else if (imgHeight > 4096 || imgWidth > 4096) {
            if (imgHeight > 4096) {
                imgHeight = 4096;
            }
            if (imgWidth > 4096) {
                imgWidth = 4096;
            }
        }
        // The height from scaleByRatio for the available width is capped at twice the screen
        // height; on a 1920px-tall screen, the cap is 3840.
        int displayHeight = MomentCommonManage.scaleByRatio(imgWidth, imgHeight, screenWidth - margin);
        if (displayHeight > screenHeight * 2f) {
            displayHeight = (int) (screenHeight * 2f);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = displayHeight;
        holder.imageView.setLayoutParams(params);
        holder.imageView.setImageData(data);
        addView(imageLayout, index);
        // Very long images, or images with either dimension above 2, load through loadBitmapAsync
        // using the adjusted size. Images with zero or tiny dimensions take the simple display
        // path.
        if (isLengthVeryLong || imgHeight > 2f || imgWidth > 2f) {
            ImageLoaderHelper.getInstance().loadBitmapAsync(holder.imageView, data.getLocalPath(), imgWidth, imgHeight, 0);
        } else {
            ImageLoaderHelper.getInstance().displayImageSimple(data.getLocalPath(), holder.imageView);
        }
        setRichImgChanged(true);
    }

    /**
     * 在指定位置添加视频视图
     */
    public void addVideo(int index, RichEditData data) {
        // A null data returns without adding anything. Sizing follows the same rules as addImage,
        // the duration label is filled from data.getLength(), and the thumbnail gets a 4dp bottom
        // margin.
        if (data == null) {
            return;
        }
        RelativeLayout layout = createVideoItem();
        DataImageView dataImageView = layout.findViewById(R.id.edit_imageView);
        TextView tv = layout.findViewById(R.id.tv_video_time);
        tv.setText(DateUtil.getStringTimeMin(data.getLength()));
        dataImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int imgHeight = RichDataUtil.parseIntOrZero(data.getHeight());
        int imgWidth = RichDataUtil.parseIntOrZero(data.getWidth());
        if (imgHeight > 0 && ((float) imgWidth / imgHeight) >= 2f && imgWidth > 1f * screenWidth) {
        }
        boolean isLengthVeryLong = false;
        if (imgWidth > 0 && ((float) imgHeight / imgWidth) >= 2f && imgHeight > 1f * screenHeight) {
            isLengthVeryLong = true;
        }
        if (isLengthVeryLong) {
            if (screenWidth > 0) {
                imgHeight = (int) (imgWidth * 2f * ((float) screenHeight / screenWidth));
            }
        } else if (imgHeight > 4096 || imgWidth > 4096) {
            if (imgHeight > 4096) {
                imgHeight = 4096;
            }
            if (imgWidth > 4096) {
                imgWidth = 4096;
            }
        }
        int displayHeight = MomentCommonManage.scaleByRatio(imgWidth, imgHeight, screenWidth - margin);
        if (displayHeight > screenHeight * 2f) {
            displayHeight = (int) (screenHeight * 2f);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dataImageView.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = displayHeight;
        params.bottomMargin = DeviceUtils.dip2px(getContext(), 4);
        dataImageView.setLayoutParams(params);
        dataImageView.setImageData(data);
        dataImageView.setOnClickListener(videoClickListener);
        addView(layout, index);
        // The cover source is chosen in order: the local cover path of the attached video info,
        // then the data's local path, then its placeholder URL.
        String coverPath = null;
        if (data.getLygVideoInfo() != null && data.getLygVideoInfo().getTxVideoInfo() != null && !StringUtils.isEmptyOrNullStr(data.getLygVideoInfo().getTxVideoInfo().getLocalCoverPath())) {
            coverPath = data.getLygVideoInfo().getTxVideoInfo().getLocalCoverPath();
        } else if (!StringUtils.isEmptyOrNullStr(data.getLocalPath())) {
            coverPath = data.getLocalPath();
        } else if (!StringUtils.isEmptyOrNullStr(data.getPlaceholderUrl())) {
            coverPath = data.getPlaceholderUrl();
        }

        // When no cover source exists, the item is still added, but no image is loaded and no
        // change is reported.
        if (!StringUtils.isEmptyOrNullStr(coverPath)) {
            ImageLoaderHelper.getInstance().displayImageSimple(coverPath, dataImageView);
            setRichImgChanged(true);
        }
    }

    /**
     * 在光标所在位置插入视频
     */
    public void insertVideoAtCursor(RichEditData data) {
        // 所有EditText的交互情况判断
        View selectView = (View) curEditText.getParent();
        // A parent that is a LinearLayout means curEditText is one of this editor's own text
        // fields, whose text may need splitting at the cursor.
        if (selectView instanceof LinearLayout) {
            curEditText.requestFocus();
            Editable editable = curEditText.getEditableText();
            int start = curEditText.getSelectionStart();
            // A selection of -1 is treated as the start of the field.
            if (start == -1) {
                start = 0;
            }
            int editableSize = curEditText.length();
            CharSequence beforeTxt = editable.subSequence(0, start);
            int position = indexOfChild(curEditText);
            // An empty field, or a cursor at the start, needs no split: the video goes at the
            // field's index, pushing the field below it.
            if (editable.length() == 0 || beforeTxt.length() == 0) {
                // 无文本或文本无变化无需更换文本
                addVideo(position, data);
            } else {
                // Otherwise the field keeps the text before the cursor, the video goes right after
                // it, and the rest goes into a new field after the video. With field 0 holding
                // "hello world" and the cursor at 5, the result is "hello", the video, then "
                // world".
                CharSequence afterTxt = editable.subSequence(start, editableSize);
                setEditText(curEditText, beforeTxt);
                addVideo(position + 1, data);
                if (!TextUtils.isEmpty(afterTxt)) {
                    position = (position + 2) >= getChildCount() ? getChildCount() : position + 2;
                    insertTextAt(position, afterTxt);
                    // curEditText is normally the new field by now, through its focus listener, so
                    // this puts the cursor at its start.
                    curEditText.setSelection(0);
                } else {
                    // 文字剩余部分长度为null
                    int nextIndex = (position + 2) >= getChildCount() ? getChildCount() - 1 : position + 2;
                    View nextView = getChildAt(nextIndex);
                    if (nextView instanceof DeletableEditText) {
                        DeletableEditText nextText = (DeletableEditText) nextView;
                        nextText.requestFocus();
                        curEditText = nextText;
                        curEditText.setType(RichDataUtil.RichInputType.txt.toString());
                        curEditText.setSelection(0);
                    } else if (nextView instanceof RelativeLayout) {
                        focusItemEditor((RelativeLayout) getChildAt(position + 1));
                    } else {
                        //原有Edit 光标重定位
                        curEditText.setSelection(start);
                    }
                }
            }
        } else if (selectView instanceof RelativeLayout) { // 选中其余View
            int position = indexOfChild(selectView);
            addVideo(position + 1, data);
            int nextIndex = (position + 2) >= getChildCount() ? getChildCount() - 1 : position + 2;
            View nextView = getChildAt(nextIndex);
            if (nextView instanceof DeletableEditText) {
                DeletableEditText nextText = (DeletableEditText) nextView;
                nextText.requestFocus();
                curEditText = nextText;
                curEditText.setType(RichDataUtil.RichInputType.txt.toString());
                curEditText.setSelection(0);
            } else if (nextView instanceof RelativeLayout) {
                focusItemEditor((RelativeLayout) getChildAt(position + 1));
            }
        }
    }

    /**
     * 在光标所在位置插入图片
     */
    public void insertImageAtCursor(RichEditData data) {
        // 所有EditText的交互情况判断
        View selectView = (View) curEditText.getParent();
        // Same steps as insertVideoAtCursor, with addImage in place of addVideo; the current text
        // field is split at the cursor when the cursor is inside its text.
        if (selectView instanceof LinearLayout) {
            curEditText.requestFocus();
            Editable editable = curEditText.getEditableText();
            int start = curEditText.getSelectionStart();
            if (start == -1) {
                start = 0;
            }
            int editableSize = curEditText.length();
            CharSequence beforeTxt = editable.subSequence(0, start);
            int position = indexOfChild(curEditText);
            // Empty field or cursor at the start: the image goes before the field, at the field's
            // own index.
            if (editable.length() == 0 || beforeTxt.length() == 0) {
                // 无文本或文本无变化无需更换文本
                addImage(position, data);
            } else {
                // Cursor mid-text: text before the cursor stays, the image follows, and the
                // remaining text moves into a new field after the image.
                CharSequence afterTxt = editable.subSequence(start, editableSize);
                setEditText(curEditText, beforeTxt);
                addImage(position + 1, data);
                if (!TextUtils.isEmpty(afterTxt)) {
                    position = (position + 2) >= getChildCount() ? getChildCount() : position + 2;
                    insertTextAt(position, afterTxt);
                    curEditText.setSelection(0);
                } else {
                    // 文字剩余部分长度为null
                    int nextIndex = (position + 2) >= getChildCount() ? getChildCount() - 1 : position + 2;
                    View nextView = getChildAt(nextIndex);
                    if (nextView instanceof DeletableEditText) {
                        DeletableEditText nextText = (DeletableEditText) nextView;
                        nextText.requestFocus();
                        curEditText = nextText;
                        curEditText.setType(RichDataUtil.RichInputType.txt.toString());
                        curEditText.setSelection(0);
                    } else if (nextView instanceof RelativeLayout) {
                        focusItemEditor((RelativeLayout) getChildAt(position + 1));
                    } else {
                        //原有Edit 光标重定位
                        curEditText.setSelection(start);
                    }
                }
            }
        } else if (selectView instanceof RelativeLayout) { // 选中其余View
            int position = indexOfChild(selectView);
            addImage(position + 1, data);
            int nextIndex = (position + 2) >= getChildCount() ? getChildCount() - 1 : position + 2;
            View nextView = getChildAt(nextIndex);
            if (nextView instanceof DeletableEditText) {
                DeletableEditText nextText = (DeletableEditText) nextView;
                nextText.requestFocus();
                curEditText = nextText;
                curEditText.setType(RichDataUtil.RichInputType.txt.toString());
                curEditText.setSelection(0);
            } else if (nextView instanceof RelativeLayout) {
                focusItemEditor((RelativeLayout) getChildAt(position + 1));
            }
        }
    }

    /**
     * 获取所有输入内容
     */
    public List<RichEditData> getRichData() {
        // Walks the children in order. Each text field yields a new RichEditData with the field's
        // type and trimmed text. Each media item yields the data held by its holder's image view,
        // and a child yielding null is skipped. Cursor fields inside items are never read.
        List<RichEditData> resultList = new ArrayList<>();
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View itemView = getChildAt(i);
            RichEditData itemData = null;
            if (itemView instanceof DeletableEditText) {
                DeletableEditText editText = (DeletableEditText) itemView;
                String edittext = editText.getText().toString().trim();
                itemData = new RichEditData(editText.getType());
                itemData.setContent(edittext);
            } else if (itemView instanceof RelativeLayout) {
                Object obj = itemView.getTag();
                if (obj instanceof ImageHolder) {
                    ImageHolder imageHolder = (ImageHolder) obj;
                    itemData = imageHolder.imageView.getImageData();
                } else if (obj instanceof VideoHolder) {
                    VideoHolder imageHolder = (VideoHolder) obj;
                    itemData = imageHolder.imageView.getImageData();
                }
            }
            if (itemData != null) {
                resultList.add(itemData);
            }
        }
        return resultList;
    }

    /**
     * 获取所有输入内容
     */
    public List<RichEditData> collectRichData(boolean isShowEmptyView) {
        // Builds the same list as getRichData: every text field contributes an entry, and every
        // media item whose image view holds data contributes that data.
        List<RichEditData> resultList = new ArrayList<>();
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View itemView = getChildAt(i);
            RichEditData itemData = null;
            if (itemView instanceof DeletableEditText) {
                DeletableEditText editText = (DeletableEditText) itemView;
                String edittext = editText.getText().toString().trim();
                itemData = new RichEditData(editText.getType());
                itemData.setContent(edittext);
                resultList.add(itemData);
            } else if (itemView instanceof RelativeLayout) {
                Object obj = itemView.getTag();
                if (obj instanceof ImageHolder) {
                    ImageHolder imageHolder = (ImageHolder) obj;
                    itemData = imageHolder.imageView.getImageData();
                    if (itemData != null) {
                        resultList.add(itemData);
                    }
                } else if (obj instanceof VideoHolder) {
                    VideoHolder imageHolder = (VideoHolder) obj;
                    itemData = imageHolder.imageView.getImageData();
                    if (itemData != null) {
                        resultList.add(itemData);
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * 获取输入内容
     */
    public String getInputText() {
        // Joins the trimmed contents of all txt entries with no separator, so fields "ab" and "cd"
        // give "abcd". Media entries are skipped.
        StringBuffer inputText = new StringBuffer();
        List<RichEditData> allList = getRichData();
        if (allList == null || allList.isEmpty()) {
            return "";
        }
        for (RichEditData itemData : allList) {
            if (RichDataUtil.RichInputType.fromValue(itemData.getType()) == RichDataUtil.RichInputType.txt) {
                inputText.append(itemData.getContent());
            }
        }
        return inputText.toString();
    }

    /**
     * 获取输入图片数
     */
    public int getInputImageNum() {
        // Counts the entries whose type maps to img, one per image item.
        int imgNum = 0;
        List<RichEditData> allList = getRichData();
        if (allList == null || allList.isEmpty()) {
            return imgNum;
        }
        for (RichEditData itemData : allList) {
            if (RichDataUtil.RichInputType.fromValue(itemData.getType()) == RichDataUtil.RichInputType.img) {
                ++imgNum;
            }
        }
        return imgNum;
    }

    /**
     * Counts the entries whose type maps to video, one per video item.
     */
    public int getInputVideoNum() {
        int videoNum = 0;
        List<RichEditData> allList = getRichData();
        if (allList == null || allList.isEmpty()) {
            return videoNum;
        }
        for (RichEditData itemData : allList) {
            if (RichDataUtil.RichInputType.fromValue(itemData.getType()) == RichDataUtil.RichInputType.video) {
                ++videoNum;
            }
        }
        return videoNum;
    }

    /**
     * 获取所有图片和视频本地路径
     */
    public ArrayList<String> getLocalPaths(List<RichEditData> allList) {
        // Collects local paths from the given list in order, for img and video entries alike; the
        // list need not come from this editor.
        ArrayList<String> paths = new ArrayList<>();
        for (RichEditData itemData : allList) {
            if (RichDataUtil.RichInputType.fromValue(itemData.getType()) == RichDataUtil.RichInputType.img) {
                paths.add(itemData.getLocalPath());
            } else if (RichDataUtil.RichInputType.fromValue(itemData.getType()) == RichDataUtil.RichInputType.video) {
                paths.add(itemData.getLocalPath());
            }
        }
        return paths;
    }

    /**
     * hasContent is true when there is more than one child, or a single child and the edited text
     * is non-empty. Typing "a" into the lone field reports (txt, 1, true); clearing it reports
     * (txt, 1, false).
     */
    private void setRichTextChanged(Editable content) {
        if (richChangedListener != null) {
            int childSize = getChildCount();
            boolean isContent = childSize > 1 || (childSize == 1 && content != null && content.length() > 0);
            richChangedListener.onChanged(RichDataUtil.RichInputType.txt.toString(), childSize, isContent);
        }
    }

    /**
     * hasContent is true when hasImage is true or there are several children. With one child, it
     * is true if that child is a media item, or a non-empty text field. With no children it is
     * false.
     */
    private void setRichImgChanged(boolean hasImage) {
        if (richChangedListener != null) {
            int childSize = getChildCount();
            if (!hasImage && childSize <= 1) {
                boolean isContent = true;
                if (childSize == 1) {
                    View firstView = getChildAt(0);
                    if (firstView instanceof DeletableEditText) {
                        DeletableEditText edit = (DeletableEditText) firstView;
                        isContent = edit.length() > 0;
                    } else if (firstView instanceof RelativeLayout) {
                        isContent = true;
                    } else {
                        isContent = false;
                    }
                } else {
                    isContent = false;
                }
                richChangedListener.onChanged(RichDataUtil.RichInputType.img.toString(), childSize, isContent);
            } else {
                richChangedListener.onChanged(RichDataUtil.RichInputType.img.toString(), childSize, true);
            }
        }
    }

    /**
     * 当前输入框获取焦点
     */
    public void setLastFocusable() {
        // Focusability is switched back on first because cursor fields are made unfocusable when
        // they lose focus, and curEditText may be one of them.
        if (curEditText != null) {
            curEditText.setFocusable(true);
            curEditText.setFocusableInTouchMode(true);
            curEditText.requestFocus();
        }
    }

    public DeletableEditText getCurEditText() {
        return curEditText;
    }

    /**
     * Returns the child count, which is the index at which a new child would be appended.
     */
    public int getLastIndex() {
        return getChildCount();
    }

    /**
     * Returns the last child, or null when the editor has no children.
     */
    public View getLastView() {
        return getChildAt(getChildCount() - 1);
    }

    /**
     * 自定义焦点变化监听
     */
    public void setCusFocusChangeListener(View.OnFocusChangeListener cusFocusChangeListener) {
        this.cusFocusChangeListener = cusFocusChangeListener;
    }

    /**
     * 自定义点击事件(点击EditView时触发)
     */
    public void setCusClickListener(View.OnClickListener cusClickListener) {
        this.cusClickListener = cusClickListener;
    }

    /**
     * view内容变更触发回调(图片/视频增删，文本变化)
     */
    public void setRichChangedListener(RichChangedListener richChangedListener) {
        this.richChangedListener = richChangedListener;
    }

    /**
     * Setting null stops removal notifications; removeItem checks for null before calling.
     */
    public void setDeleteVideoListener(DeleteVideoListener deleteVideoListener) {
        this.deleteVideoListener = deleteVideoListener;
    }

    /**
     * Caches the views of an image item (the image view, its hidden cursor field and the delete
     * button) along with the counter value it was created with.
     */
    class ImageHolder {
        RelativeLayout layout;
        int itemId;
        DataImageView imageView;
        DeletableEditText editText;
        ImageView deleteButton;

        public ImageHolder(RelativeLayout layout, int itemId) {
            this.layout = layout;
            this.itemId = itemId;
            this.imageView = (DataImageView) layout.findViewById(R.id.rich_add_image);
            this.editText = (DeletableEditText) layout.findViewById(R.id.rich_image_edit);
            this.deleteButton = (ImageView) layout.findViewById(R.id.rich_detele_image);
        }

        public int getIndex() {
            return itemId;
        }
    }

    /**
     * Caches the views of a video item: the thumbnail, the hidden cursor field, the delete button
     * and the duration label.
     */
    class VideoHolder {
        RelativeLayout layout;
        int itemId;
        DataImageView imageView;
        DeletableEditText editText;
        ImageView deleteButton;
        TextView timeText;

        public VideoHolder(RelativeLayout layout, int itemId) {
            this.layout = layout;
            this.itemId = itemId;
            this.imageView = (DataImageView) layout.findViewById(R.id.edit_imageView);
            this.editText = (DeletableEditText) layout.findViewById(R.id.edit_imageView_cursor);
            this.deleteButton = (ImageView) layout.findViewById(R.id.rich_detele_video);
            this.timeText = (TextView) layout.findViewById(R.id.tv_video_time);
        }

    }

    /**
     * Handles text typed into a video item's cursor field. The field is emptied, hidden and made
     * unfocusable, and the typed text is handed to onEditorTextChanged along with the item's
     * current index.
     */
    class VideoTextWatcher implements TextWatcher {
        RelativeLayout layout;
        DeletableEditText editText;

        public VideoTextWatcher(RelativeLayout layout, DeletableEditText editText) {
            this.layout = layout;
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Empty changes are ignored, which includes the change caused by the setText("")
            // below, so the handler does not loop.
            if (!TextUtils.isEmpty(editable)) {
                // The item's index is read before anything changes, so the text is placed relative
                // to this item.
                int position = indexOfChild(layout);
                if (!TextUtils.isEmpty(editText.getText())) {
                    editText.setText("");
                }
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(false);
                editText.clearFocus();
                editText.setVisibility(View.GONE);
                onEditorTextChanged(editable, position);
            }
        }

    }

    /**
     * Same as VideoTextWatcher but for image items: typed text leaves the cursor field and goes
     * into the neighbouring text field.
     */
    class ImageTextWatcher implements TextWatcher {
        RelativeLayout layout;
        DeletableEditText editText;

        public ImageTextWatcher(RelativeLayout layout, DeletableEditText editText) {
            this.layout = layout;
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Empty edits are skipped, so the reentrant call caused by clearing the field does
            // nothing.
            if (!TextUtils.isEmpty(editable)) {
                // The item's child index is taken first and passed to onEditorTextChanged, which
                // places the text after this item.
                int position = indexOfChild(layout);
                if (!TextUtils.isEmpty(editText.getText())) {
                    editText.setText("");
                }
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(false);
                editText.clearFocus();
                editText.setVisibility(View.GONE);
                onEditorTextChanged(editable, position);
            }
        }
    }

}
