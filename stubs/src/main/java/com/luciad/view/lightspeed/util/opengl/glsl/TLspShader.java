// Stand-in for the absent GIS SDK: a GLSL shader read from the class path; compiling it is the renderer's job.
package com.luciad.view.lightspeed.util.opengl.glsl;

import com.luciad.view.opengl.binding.ILcdGL;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TLspShader {

  private final String fSource;

  private TLspShader(String aSource) {
    fSource = aSource;
  }

  public static TLspShader createVertexShader(ILcdGL aGL, String aPath) throws IOException {
    return new TLspShader(read(aPath));
  }

  public static TLspShader createFragmentShader(ILcdGL aGL, String aPath) throws IOException {
    return new TLspShader(read(aPath));
  }

  private static String read(String aPath) throws IOException {
    try (InputStream in = TLspShader.class.getClassLoader().getResourceAsStream(aPath)) {
      if (in == null) {
        throw new IOException("No shader at " + aPath);
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      for (int n; (n = in.read(buffer)) > 0; ) {
        out.write(buffer, 0, n);
      }
      return new String(out.toByteArray(), "UTF-8");
    }
  }
}
