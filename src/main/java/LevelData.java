/**
 * Holds fixed integer tables and layout offsets as public static fields. leftCardIds and
 * rightCardIds have 37 entries each, and leftUpCardIds and rightUpCardIds have 6 each, so the same
 * index lines up one entry from each array of a pair.
 */
public final class LevelData {
    public static int[] leftCardIds = {1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 6, 6, 6, 7, 7, 7, 7, 7, 7, 8, 8, 8};
    public static int[] rightCardIds = {1, 2, 4, 5, 7, 9, 1, 4, 5, 6, 7, 8, 1, 4, 5, 7, 9, 1, 2, 3, 4, 7, 4, 6, 7, 4, 6, 7, 1, 2, 3, 4, 7, 8, 2, 4, 7};
    public static int[] leftUpCardIds = {1, 2, 3, 4, 5, 6};
    public static int[] rightUpCardIds = {4, 5, 6, 7, 8, 9};
    /**
     * The remaining fields are plain pixel-style offsets and gaps with no logic attached; any code
     * reading them sees changes made at runtime because they are mutable statics.
     */
    public static int menuMarginY = 20;
    public static int menuMarginX = 30;
    public static int minGap = 10;
    public static int rightUpCardY = 25;
    public static int leftCardX = 120;
    public static int leftCardY = 150;
    public static int rightCardX = 85;
    public static int leftUpCardX = 33;
    public static int leftUpCardY = 82;
    public static int rightUpCardX = 142;
    public static int rightCardY = 65;
}
