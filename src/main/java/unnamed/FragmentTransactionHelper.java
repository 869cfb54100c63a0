package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * A fragment transaction in the form BMSActivity builds it (add operation with an op code, a
 * transition style field, commit); hands the work to androidx FragmentTransaction.
 */
public class FragmentTransactionHelper {
    /** Op codes of addOperation, as FragmentTransaction numbers them. */
    public static final int OP_ADD = 1;
    public static final int OP_REPLACE = 2;

    public final FragmentTransaction transaction;
    public int transitionStyle;

    public FragmentTransactionHelper(FragmentManager manager) {
        transaction = manager.beginTransaction();
    }

    public FragmentTransactionHelper add(int containerViewId, Fragment fragment, String tag) {
        return addOperation(containerViewId, fragment, tag, OP_ADD);
    }

    /** OP_REPLACE replaces what the container holds; any other op code adds. */
    public FragmentTransactionHelper addOperation(int containerViewId, Fragment fragment, String tag, int opcmd) {
        if (opcmd == OP_REPLACE) {
            transaction.replace(containerViewId, fragment, tag);
        } else {
            transaction.add(containerViewId, fragment, tag);
        }
        return this;
    }

    public FragmentTransactionHelper remove(Fragment fragment) {
        transaction.remove(fragment);
        return this;
    }

    public int commit() {
        transaction.setTransitionStyle(transitionStyle);
        return transaction.commit();
    }
}
