/*
 * Holds four public static int arrays of fixed ids, with six, one, one and eleven entries; nothing
 * here reads or checks them.
 */
package com.calreria.libs;

public final class AttrIds {
    public static final int[] theme = new int[]{16843037, 2130771968, 2130771969, 2130771970, 2130771971, 2130771972};

    public static final int[] bounceAttrs = new int[]{2130771973};

    public static final int[] secondAttrs = new int[]{2130771985};

    public static final int[] rangeAttrs = new int[]{2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984};

}
