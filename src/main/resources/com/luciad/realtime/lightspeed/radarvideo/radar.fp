#version 120
// Radar video fragment shader, in its plainest form: one sample per pixel.
// The texture holds (time in seconds, amplitude) per cell: one row per angle (0 to 360 degrees
// clockwise from north, bottom to top), one column per range step (0 to uRange, left to right).
// uTextureTransform maps that full image into the tile bound now; other tiles draw the rest.
// A negative time marks a cell below the threshold.

uniform sampler2D uTexture;
uniform mat3 uTextureTransform;
uniform ivec2 uTextureSize;          // width (range steps) and height (angles) of the full image
uniform float uRange;                // model distance of the last range step
uniform float uTime;                 // seconds, in the same time line as the cell times
uniform float uCurrentAzimuth;       // degrees; the plain form draws no sweep beam
uniform float uMaxSubPixelSamples;   // the plain form takes one sample per pixel
uniform float uMaxMSAASamples;
uniform vec4 uBlipColor;
uniform vec4 uAfterglowColor;
uniform vec4 uBackgroundColor;
uniform float uBlipAfterglow;        // seconds a blip glows after its time
uniform float uPower;                // intensity: scales the amplitude
uniform float uThreshold;

varying vec2 vModel;

void main() {
  float range = length(vModel) / uRange;
  if (range > 1.0) {
    discard;
  }
  float azimuth = degrees(atan(vModel.x, vModel.y));
  if (azimuth < 0.0) {
    azimuth += 360.0;
  }
  vec2 tc = (uTextureTransform * vec3(range, azimuth / 360.0, 1.0)).xy;
  if (tc.x < 0.0 || tc.x > 1.0 || tc.y < 0.0 || tc.y > 1.0) {
    discard;
  }
  vec2 cell = texture2D(uTexture, tc).rg;
  float time = cell.r;
  float amplitude = cell.g;
  float age = uTime - time;

  vec4 color = uBackgroundColor;
  if (time >= 0.0 && amplitude > uThreshold && age >= 0.0 && age <= uBlipAfterglow) {
    // From blip colour at its time to afterglow colour uBlipAfterglow seconds later.
    vec4 glow = mix(uBlipColor, uAfterglowColor, age / max(uBlipAfterglow, 1e-6));
    color = mix(uBackgroundColor, glow, clamp(amplitude * uPower, 0.0, 1.0));
  }
  gl_FragColor = color;
}
