/*
 * Base iterator over a CompactMap's slots, where subclasses choose through valueAt what each slot
 * yields. It walks indices from firstEntryIndex up to size, using -1 as the end marker. It throws
 * ConcurrentModificationException when the map's modCount no longer equals its own copy.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class MapIterator<T> implements Iterator<T> {
   public int expectedModCount;
   public int lastIndex;
   public int nextIndex;
   public final CompactMap map;

   public MapIterator(CompactMap map, MapAccessMarker marker) {
      this.map = map;
      this.expectedModCount = CompactMap.modCountOf(map);
      this.nextIndex = map.firstEntryIndex();
      this.lastIndex = -1;
   }

   public final void checkForComodification() {
      if(this.map.modCount != this.expectedModCount) {
         throw new ConcurrentModificationException();
      }
   }

   @Override
   public boolean hasNext() {
      boolean result;
      if(this.nextIndex >= 0) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public abstract T valueAt(int index);

   @Override
   public T next() {
      this.checkForComodification();
      if(this.hasNext()) {
         int index = this.nextIndex;
         this.lastIndex = index;
         T value = this.valueAt(index);
         // Example: with size 3, returning index 2 moves nextIndex to 3, which is not below size,
         // so it becomes -1.
         this.nextIndex = this.nextIndex + 1;
         int next = this.nextIndex;
         CompactMap map = this.map;
         if(next >= map.size) {
            index = -1;
         } else {
            index = this.nextIndex;
         }

         this.nextIndex = index;
         return value;
      } else {
         throw new NoSuchElementException();
      }
   }

   @Override
   public void remove() {
      this.checkForComodification();
      boolean valid;
      if(this.lastIndex >= 0) {
         valid = true;
      } else {
         valid = false;
      }

      BkavUtils.checkStateMsg(valid, (Object) "no calls to next() since the last call to remove()");
      // The expected count is raised by 32 before map.remove, so later checks pass only if that
      // removal adds exactly 32 to modCount. nextIndex then steps back one so the removed position
      // is read again; at the end, -1 becomes -2 and iteration still stops. lastIndex is reset so
      // a second remove without next fails.
      this.expectedModCount += 32;
      CompactMap map = this.map;
      map.remove(map.keyArray[this.lastIndex]);
      this.nextIndex += -1;
      this.lastIndex = -1;
   }
}
