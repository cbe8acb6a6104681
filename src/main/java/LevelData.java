public final class LevelData {
    public static int[] groupIds = {1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 6, 6, 6, 7, 7, 7, 7, 7, 7, 8, 8, 8};
    public static int[] itemIds = {1, 2, 4, 5, 7, 9, 1, 4, 5, 6, 7, 8, 1, 4, 5, 7, 9, 1, 2, 3, 4, 7, 4, 6, 7, 4, 6, 7, 1, 2, 3, 4, 7, 8, 2, 4, 7};
    public static int[] typeIds = {1, 2, 3, 4, 5, 6};
    public static int[] typeLevels = {4, 5, 6, 7, 8, 9};
    public static int startCount = 20;
    public static int maxHealth = 30;
    public static int minGap = 10;
    public static int rightUpCardY = 25;
    public static int screenWidth = 120;
    public static int screenHeight = 150;
    public static int baseScore = 85;
    public static int comboLimit = 33;
    public static int bonusScore = 82;
    public static int timeLimit = 142;
    public static int rewardScore = 65;
}
