/*
 * Wraps a HashMap behind a chainable put, as in create().put("a", 1).put("b", 2).map(). map()
 * returns the live map, not a copy.
 */
package com.welbera.util;

import java.util.HashMap;
import java.util.Map;

public class EasyMap
{

  private Map m;

  public static Map map(Object key, Object value)
  {
    return create().put(key, value).map();
  }

  public static EasyMap create()
  {
    return new EasyMap();
  }

  public EasyMap()
  {
    m = new HashMap();
  }

  public EasyMap put(Object key, Object value)
  {
    m.put(key, value);
    return this;
  }

  public Map map()
  {
    return m;
  }
}
