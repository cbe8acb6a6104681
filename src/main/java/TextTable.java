/*
 * Maps fixed keys to English interface texts; getText returns null for any key the constructor did
 * not put.
 */
import java.util.Hashtable;

public final class TextTable {
    private final Hashtable texts = new Hashtable();

    public TextTable() {
        texts.put("SEX", "Choose the sexes");
        texts.put("ENABLE_SOUNDS", "Enable sounds?");
        texts.put("YES", "Yes");
        texts.put("NO", "No");
    }

    public String getText(String key) {
        return (String) texts.get(key);
    }
}
