package unnamed;

/**
 * Enables the add-word icon only while the word field has text.
 */
public class WordTextWatcher extends BlacklistTextWatcher {

    public WordTextWatcher(SpamSettingsFragment fragment) {
        super(fragment.addWordIcon);
    }
}
