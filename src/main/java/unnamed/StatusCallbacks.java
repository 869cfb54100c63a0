/*
 * Callback interface whose methods take no argument, one string item or a list of string items.
 */
package unnamed;

import java.util.List;

public interface StatusCallbacks {
   void addItem(String item);

   void addItems(List<String> items);

   void clear();

   void finish();

   void markItem(String item);

   void pause();

   void removeItem(String item);

   void reset();

   void resume();

   void setCurrentItem(String item);

   void start();
}
