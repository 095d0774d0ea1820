// Stand-in for the absent GIS SDK: vertices ready for the graphics card.
package com.luciad.view.lightspeed.services.vertexarray;

public interface ILspVertexArray {
}
