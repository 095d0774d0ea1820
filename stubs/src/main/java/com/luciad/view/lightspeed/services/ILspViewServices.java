// Stand-in for the absent GIS SDK: the services a view offers its painters, which the renderer implements.
package com.luciad.view.lightspeed.services;

import com.luciad.util.collections.ILcdMultiKeyCache;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.services.asynchronous.ILspTaskExecutor;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.services.terrain.ILspTerrainSupport;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArrayRenderer;

public interface ILspViewServices {

  ILcdMultiKeyCache getMultiKeyCache();

  ILspGLResourceCache getGLResourceCache();

  ILspVertexArrayRenderer getVertexArrayRenderer();

  ILspTaskExecutor getTaskExecutor(ILspLayer aLayer);

  ILspTerrainSupport getTerrainSupport();
}
