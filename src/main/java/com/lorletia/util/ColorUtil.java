/*
 * Holds static theme colors and a table of normal and pressed color pairs, indexed by level, that
 * getDrawable and getColorStateList turn into state-dependent drawables and color lists through
 * DrawableUtil. The static block calls setColors1 when the class loads, so the pair arrays and
 * theme colors are filled before either getter runs; a later call to setColors1 replaces the
 * arrays.
 */
package com.lorletia.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.zalmevex.mapview.util.utils.DrawableUtil;

/**
 * @说明：颜色工具类
 */
public class ColorUtil {
    /**
     * 列表底纹颜色（普通/按下）
     */
    private static int[] color_list_level_normal = new int[3];
    /**
     * The two arrays are parallel: entry i of the normal array pairs with entry i of the pressed
     * array, so both must keep the same length.
     */
    private static int[] color_list_level_pressed = new int[3];

    /**
     * 主题颜色
     */
    public static int titleFrameColor;
    public static int titleSubFrameColor;
    public static int titleTextColor;
    public static int subjectColor;
    public static int subjectSubColor;

    public static int frame_color_title_level_1 = 0; // 1级标题边框颜色
    public static int frame_color_title_level_2 = 0; // 2级标题边框颜色
    public static int text_color_title_level_1 = 0; // 1级标题文字颜色
    public static int text_color_title_level_2 = 0; // 2级标题文字颜色
    public static int text_color_important_level_1 = 0; // 重要数据1级
    public static int text_color_important_level_2 = 0; // 重要数据2级
    public static int text_color_important_level_3 = 0; // 重要数据3级
    public static int popupWindowFrameColor; // 弹出窗口主题边框
    public static int popupWindowSubjectColor; // 弹出窗口主题颜色

    static {
        // Without this call the arrays would still hold the zeros from new int[3].
        setColors1();
    }

    /**
     * 获取按钮点击状态渐变色
     *
     * @param level
     * @return
     */
    public static Drawable getDrawable(int level) {
        // Level wraps by the array length, so with three entries level 4 maps to index 1; level
        // must be non-negative, since Java's % keeps the sign and -1 would stay -1.
        level = level % color_list_level_normal.length;
        return DrawableUtil.createDrawable(color_list_level_normal[level], color_list_level_pressed[level]);
    }

    /**
     * 初始化颜色选择器
     *
     * @param level
     * @return
     */
    public static ColorStateList getColorStateList(int level) {
        // Same wrapping as getDrawable, so both getters map a level to the same color pair.
        level = level % color_list_level_normal.length;
        return DrawableUtil.createColorList(color_list_level_normal[level], color_list_level_pressed[level]);
    }

    /**
     * 设置主题颜色
     */
    public static void setColors1() {
        titleFrameColor = 0xff5b8800;
        titleSubFrameColor = 0xff8cc83a;

        subjectColor = 0xfff5ca7a;
        subjectSubColor = 0xffffc7d1;

        // Level 0 reuses titleFrameColor as its normal color, so this line must follow that
        // assignment; every level shares titleSubFrameColor when pressed.
        color_list_level_normal = new int[]{titleFrameColor, 0xff527a00, 0xff496d00};
        color_list_level_pressed = new int[]{titleSubFrameColor, titleSubFrameColor, titleSubFrameColor};
    }

}
