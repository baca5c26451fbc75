/*
 * Inspects ad views and a reward ad to tell whether they hold anything showable. hasAdText and
 * hasPresetText each test the given view first, then walk its subtree depth-first through
 * anyChild, which calls back into whichever of the two the flag selects, so the search stops at
 * the first match. hasVisibleContent looks only at direct children, and the reward check only at
 * loaded state.
 */
package com.jaltalor.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;

/**
 * 检查广告视图的内容。
 */
public final class AdViewChecker {

    // 有可见的子视图
    public static boolean hasVisibleContent(ViewGroup group) {
        if (group == null) {
            return false;
        }
        // Only direct children are checked: a visible child whose own children are all hidden
        // still counts, and an empty group answers false.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    // 某处有文字非空的 TextView
    public static boolean hasAdText(View view) {
        // Whitespace-only text such as "  " trims to length 0 and does not count; a null view
        // fails instanceof and falls through to anyChild, which answers false.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            return true;
        }
        return anyChild(view, true);
    }

    // 某处带有预先设定的描述文字（content description）
    public static boolean hasPresetText(View view) {
        if (view != null && view.getContentDescription() != null
                && view.getContentDescription().toString().trim().length() > 0) {
            return true;
        }
        return anyChild(view, false);
    }

    /**
     * adText true recurses through hasAdText, false through hasPresetText; any view that is not a
     * group ends the recursion with false.
     */
    private static boolean anyChild(View view, boolean adText) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (adText ? hasAdText(child) : hasPresetText(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    // 激励视频广告存在且已加载
    public static boolean isRewardAdValid(UnifiedVivoRewardVideoAd ad) {
        return ad != null && ad.isLoaded();
    }
}
