/*
 * Static helpers that wrap support FragmentManager transactions for adding, replacing, showing,
 * hiding and removing fragments. Every commit uses commitAllowingStateLoss, so calls made after
 * the host saved its state don't throw, but the change may be lost on restore. Fragments are
 * tagged with their simple class name, the name the tag-based remove and dialog hide methods look
 * up. initFragment, addFragment and removeFragment by tag run pending transactions at once, so the
 * change is in place when they return; the others leave it queued.
 */
package com.zenrelin.ocamera.framework;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.zenrelin.ocamera.R;
import com.zenrelin.ocamera.base.BaseActivity;
import com.zenrelin.ocamera.util.LogUtil;

/**
 * fragment控制层
 */
public class FragmentController {

    /**
     * Uses android.R.id.content, the activity's root content view, as the container.
     */
    public static void initFragment(BaseActivity hostActivity, Fragment fragment) {
        initFragment(hostActivity, fragment, android.R.id.content);
    }

    public static void initFragment(BaseActivity hostActivity, Fragment fragment, Integer targetId) {
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }
        FragmentManager manager = hostActivity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(targetId, fragment, fragment.getClass().getSimpleName());
        transaction.commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    public static void addFragment(FragmentManager fragmentManager, Fragment fragment) {
        addFragment(fragmentManager, fragment, android.R.id.content, true);
    }

    /**
     * Stacks the fragment over the container's current one by hiding that one rather than removing
     * it, so it keeps its state; nothing goes on the back stack, so Back doesn't undo it.
     */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, Integer targetId, Boolean hasAnimation) {
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (hasAnimation) {
            // Order is enter, exit, pop enter, pop exit: the new fragment fades in while the
            // hidden one uses the stay animation.
            transaction.setCustomAnimations(R.anim.anim_fade_in, R.anim.anim_activity_stay, R.anim.anim_activity_stay, R.anim.anim_fade_out);
        }
        Fragment stackTopFragment = fragmentManager.findFragmentById(targetId);
        if (stackTopFragment != null) {
            transaction.hide(stackTopFragment);
        }
        // An already added fragment is only shown, since adding the same fragment twice makes the
        // transaction throw.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(targetId, fragment, fragment.getClass().getSimpleName());
        }
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment) {
        replaceFragment(fragmentManager, fragment, android.R.id.content);
    }

    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, Integer targetId) {
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(targetId, fragment, fragment.getClass().getSimpleName());
        // Not executed at once, so the replacement is applied later on the main thread.
        transaction.commitAllowingStateLoss();
    }

    public static void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            return;
        }
        // Pops back-stack entries up to and including the one named by the tag; this undoes the
        // fragment only when it was pushed under that name, as showFragment does.
        String fragmentTag = fragment.getTag();
        try {
            Fragment removeFragment = fragmentManager.findFragmentByTag(fragmentTag);
            if (removeFragment != null) {
                fragmentManager.popBackStack(fragmentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } catch (Exception e) {
            LogUtil.logError("", e);
            //出栈失败时直接移除
            try {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(fragment);
                transaction.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            } catch (Exception e1) {
                LogUtil.logError("", e1);
            }
        }
    }

    public static void removeFragment(FragmentManager fragmentManager, String tag) {
        if (fragmentManager == null || fragmentManager.isDestroyed() || TextUtils.isEmpty(tag)) {
            return;
        }
        // Pops the matching back-stack entry, then also removes the fragment directly in case it
        // was never on the back stack.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            try{
                fragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }catch (Exception e){
                LogUtil.logError("", e);
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        //再次移除仍未移除的fragment
        Fragment findFragment = fragmentManager.findFragmentByTag(tag);
        // Second lookup after the transactions have run; a fragment still found and not detached
        // is removed once more.
        if(findFragment != null && !findFragment.isDetached()){
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(findFragment);
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * Custom animations are set only when at least one id is positive; -1 means none. The exit
     * and pop enter animations stay unset (0).
     */
    public static void showFragment(FragmentManager fragmentManager, Fragment fragment,Integer targetId,int enterAnim,int exitAnim) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Example: enterAnim set to a real animation id and exitAnim = -1 gives
        // setCustomAnimations(id, 0, 0, 0), since Math.max turns -1 into 0, meaning no animation.
        if(enterAnim > 0 || exitAnim > 0){
            transaction.setCustomAnimations(Math.max(enterAnim, 0), 0, 0, Math.max(exitAnim, 0));
        }
        if (fragment!= null && !fragment.isAdded()) {
            // The back-stack entry name equals the tag, which is the name removeFragment's
            // popBackStack looks for.
            transaction.add(targetId, fragment, fragment.getClass().getSimpleName()).addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.show(fragment).commitAllowingStateLoss();
    }

    public static void showFragment(FragmentManager fragmentManager, Fragment fragment,Integer targetId) {
        showFragment(fragmentManager,fragment,targetId,-1,-1);
    }

    public static void showDialogFragment(FragmentManager fragmentManager, DialogFragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Added without a container, so the DialogFragment shows as a dialog; its simple class
        // name is the tag hideDialogFragment expects.
        transaction.add(fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    /**
     * 隐藏fragment
     */
    public static void hideFragment(FragmentManager fragmentManager, Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fragment not yet added gets no commit, so the begun transaction is dropped.
        if (fragment != null && fragment.isAdded()) {
            transaction.hide(fragment).commitAllowingStateLoss();
        }
    }

    public static void hideDialogFragment(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // A fragment found under the tag that isn't a DialogFragment is left alone.
        if (fragment != null && fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }
}
