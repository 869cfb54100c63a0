package unnamed;

/**
 * Callbacks of the two-action dialog (BmsUtils.showDialogWithListener): the first and the second
 * button.
 */
public class DialogListeners {
    public interface ThreeChoiceCallback {
        void onFirstChoice();

        void onSecondChoice();
    }
}
