uniform mat4 uMVPMatrix;
attribute vec3 aPosition;
// (alpha, red, green, blue), each 0..255, as ColoredLineLayer fills it
attribute vec4 aColor;
varying vec4 vColor;

void main() {
    gl_Position = uMVPMatrix * vec4(aPosition, 1.0);
    vColor = vec4(aColor.y, aColor.z, aColor.w, aColor.x) / 255.0;
}
