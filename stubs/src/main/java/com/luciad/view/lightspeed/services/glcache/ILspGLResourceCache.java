// Stand-in for the absent GIS SDK: a view's cache of graphics resources, which the renderer implements.
package com.luciad.view.lightspeed.services.glcache;

public interface ILspGLResourceCache {

  ALspGLResource get(Object aKey);

  void put(Object aKey, ALspGLResource aResource);
}
