/*
 * Read-only view over another LazyStringList. get, size, getRaw and getUnderlyingElements forward
 * to the delegate, and add(ByteString) throws. Iteration builds StringIterator and
 * StringListIterator over this view, and getUnmodifiableView returns the view itself.
 */
package unnamed;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public final class UnmodifiableLazyStringList extends AbstractList<String> implements LazyStringList, RandomAccess
{
  /**
   * Held by reference, so later changes to the wrapped list show through this view.
   */
  public final LazyStringList delegate;

  public UnmodifiableLazyStringList(LazyStringList paramLazyStringList) { this.delegate = paramLazyStringList; }

  @Override
  public final void add(ByteString paramByteString)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public final Object getRaw(int paramInt) {
    return this.delegate.getRaw(paramInt);
  }

  @Override
  public final List<?> getUnderlyingElements() {
    return this.delegate.getUnderlyingElements();
  }

  @Override
  public final String get(int paramInt) {
    return this.delegate.get(paramInt);
  }

  @Override
  public final Iterator<String> iterator()
  {
    return new StringIterator(this);
  }

  @Override
  public final ListIterator<String> listIterator(int paramInt) {
    return new StringListIterator(this, paramInt);
  }

  @Override
  public final int size()
  {
    return this.delegate.size();
  }

  @Override
  public final LazyStringList getUnmodifiableView() {
    return this;
  }
}
