package unnamed;

import java.util.List;

public interface HeuristicRuleRepository {
    /** Returns false when the rules cannot be read. */
    boolean open();

    List<HeuristicRule> getRules();

    void close();
}
