package norrolio.gameconsole.services;

/**
 * Untyped holder; callers cast the fields back to the types they stored.
 */
final class Pair
{
  private Object first = null;
  private Object second = null;
  
  public Pair(Object first, Object second)
  {
    this.first = first;
    this.second = second;
  }
  
  public final Object getFirst() { return first; }
  public final Object getSecond() { return second; }
}
