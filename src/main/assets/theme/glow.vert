uniform mat4 uMVPMatrix;
uniform mat4 uTexMatrix;
attribute vec3 aPosition;
attribute vec2 aTexCoord;
varying vec2 vTexCoord;
void main() {
  gl_Position = uMVPMatrix * vec4(aPosition, 1.0);
  vTexCoord = (uTexMatrix * vec4(aTexCoord, 0.0, 1.0)).xy;
}
