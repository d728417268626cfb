/*
 * Resource ids for the three video styles, indexed through GILT_FLOWER_IDS.
 */
package app.watchface.giltflower;

public final class GiltFlowerIds {
    public static final int gilt_flower_0 = 2131558400;
    public static final int gilt_flower_1 = 2131558401;
    public static final int gilt_flower_2 = 2131558402;
}
