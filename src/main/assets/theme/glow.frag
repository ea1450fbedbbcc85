precision mediump float;
uniform sampler2D sTexture;
uniform float uAlpha;
varying vec2 vTexCoord;
void main() {
  gl_FragColor = vec4(texture2D(sTexture, vTexCoord).rgb * uAlpha, 0.0);
}
