// Stand-in for the absent GIS SDK: runs a view's background tasks, which the renderer implements.
package com.luciad.view.lightspeed.services.asynchronous;

public interface ILspTaskExecutor {

  void execute(TLspTaskExecutorRunnable aRunnable);
}
