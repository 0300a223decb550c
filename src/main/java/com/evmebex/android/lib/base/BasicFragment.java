package com.evmebex.android.lib.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * <p>Description: Fragment基类</p>
 */
public abstract class BasicFragment extends RxFragment implements View.OnClickListener {

    /**
     * True between onCreate and the next onStart, and false after that, including on later starts.
     */
    protected boolean mIsFirst = false;

    /**
     * Inflated root. It is null until onCreateView runs, and findViewById reads it.
     */
    protected View layout;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Called when a fragment is first attached to its context.
     * {@link #onCreate(Bundle)} will be called after this.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Called to do initial creation of a fragment.  This is called after
     * {@link #onAttach(Context)} and before
     * {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     *
     * <p>Note that this can be called while the fragment's activity is
     * still in the process of being created.  As such, you can not rely
     * on things like the activity's content view hierarchy being initialized
     * at this point.  If you want to do work once the activity itself is
     * created, see {@link #onActivityCreated(Bundle)}.
     *
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsFirst = true;
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * This will be called between
     * {@link #onCreate(Bundle)} and {@link #onActivityCreated(Bundle)}.
     *
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        layout = inflater.inflate(getResourceId(), container, false);
        // Runs after layout is set, so subclasses can call findViewById inside initWidgets.
        initWidgets();
        return layout;
    }

    protected void initWidgets() {
    }

    /**
     * 获取布局资源ID
     *
     * @return 布局资源ID
     */
    public abstract int getResourceId();

    /**
     * 获取当前Fragment的Tag
     *
     * @return Fragment的Tag
     */
    public abstract String getFragmentTag();

    /**
     * Called when the fragment's activity has been created and this
     * fragment's view hierarchy instantiated.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Called when the Fragment is visible to the user.  This is generally
     * tied to Activity.onStart of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onStart() {
        super.onStart();
        mIsFirst = false;
    }

    /**
     * Called when the fragment is no longer in use.  This is called
     * after {@link #onStop()} and before {@link #onDetach()}.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Registers this fragment directly, without the NoDoubleClickProxy wrapping that BasicActivity
     * uses. Null views are skipped, and so is a null or empty array.
     */
    protected void setOnClickListener(View... views) {
        if (views != null && views.length > 0) {
            for (View view : views) {
                if (view != null) {
                    view.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * Throws NullPointerException if called before onCreateView sets layout. The cast is
     * unchecked, so a wrong T fails with ClassCastException at the caller.
     */
    public final <T extends View> T findViewById(int id) {
        return (T) layout.findViewById(id);
    }

    /**
     * 判断Fragment是否显示
     *
     * @return 当Fragment显示时，返回true，否则返回false
     */
    public boolean isShowing() {
        // isVisible also requires a shown, attached view, so this is false while hidden or before
        // the view exists.
        return isAdded() && isVisible();
    }
}
