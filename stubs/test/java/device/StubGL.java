// Stand-in for the device's OpenGL ES 1.1 context (com.google.android.gles_jni.GLImpl behind
// javax.microedition.khronos.opengles.GL11). Under Robolectric no GL surface or context exists, so
// this object is handed to GameRenderer's surface callbacks instead: every call is answered,
// glGen* return fresh non-zero ids, everything else does nothing and returns 0/false/"".
// Calls are counted by method name for tests. CONFIG is an EGLConfig to pass to onSurfaceCreated.
package device;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL11;

public class StubGL implements GL11 {
    public static final EGLConfig CONFIG = new EGLConfig() {
    };

    private final Map<String, Integer> calls = new HashMap<String, Integer>();
    private int nextId = 1;

    /** How often the named GL method was called. */
    public synchronized int calls(String name) {
        Integer n = calls.get(name);
        return n == null ? 0 : n.intValue();
    }

    private synchronized void count(String name) {
        Integer n = calls.get(name);
        calls.put(name, n == null ? 1 : n.intValue() + 1);
    }

    private synchronized void fresh(int n, int[] ids, int offset) {
        for (int i = 0; i < n; i++) {
            ids[offset + i] = nextId++;
        }
    }

    private synchronized void fresh(int n, java.nio.IntBuffer ids) {
        for (int i = 0; i < n; i++) {
            ids.put(ids.position() + i, nextId++);
        }
    }

    @Override
    public void glActiveTexture(int p0) {
        count("glActiveTexture");
    }

    @Override
    public void glAlphaFunc(int p0, float p1) {
        count("glAlphaFunc");
    }

    @Override
    public void glAlphaFuncx(int p0, int p1) {
        count("glAlphaFuncx");
    }

    @Override
    public void glBindBuffer(int p0, int p1) {
        count("glBindBuffer");
    }

    @Override
    public void glBindTexture(int p0, int p1) {
        count("glBindTexture");
    }

    @Override
    public void glBlendFunc(int p0, int p1) {
        count("glBlendFunc");
    }

    @Override
    public void glBufferData(int p0, int p1, java.nio.Buffer p2, int p3) {
        count("glBufferData");
    }

    @Override
    public void glBufferSubData(int p0, int p1, int p2, java.nio.Buffer p3) {
        count("glBufferSubData");
    }

    @Override
    public void glClear(int p0) {
        count("glClear");
    }

    @Override
    public void glClearColor(float p0, float p1, float p2, float p3) {
        count("glClearColor");
    }

    @Override
    public void glClearColorx(int p0, int p1, int p2, int p3) {
        count("glClearColorx");
    }

    @Override
    public void glClearDepthf(float p0) {
        count("glClearDepthf");
    }

    @Override
    public void glClearDepthx(int p0) {
        count("glClearDepthx");
    }

    @Override
    public void glClearStencil(int p0) {
        count("glClearStencil");
    }

    @Override
    public void glClientActiveTexture(int p0) {
        count("glClientActiveTexture");
    }

    @Override
    public void glClipPlanef(int p0, float[] p1, int p2) {
        count("glClipPlanef");
    }

    @Override
    public void glClipPlanef(int p0, java.nio.FloatBuffer p1) {
        count("glClipPlanef");
    }

    @Override
    public void glClipPlanex(int p0, int[] p1, int p2) {
        count("glClipPlanex");
    }

    @Override
    public void glClipPlanex(int p0, java.nio.IntBuffer p1) {
        count("glClipPlanex");
    }

    @Override
    public void glColor4f(float p0, float p1, float p2, float p3) {
        count("glColor4f");
    }

    @Override
    public void glColor4ub(byte p0, byte p1, byte p2, byte p3) {
        count("glColor4ub");
    }

    @Override
    public void glColor4x(int p0, int p1, int p2, int p3) {
        count("glColor4x");
    }

    @Override
    public void glColorMask(boolean p0, boolean p1, boolean p2, boolean p3) {
        count("glColorMask");
    }

    @Override
    public void glColorPointer(int p0, int p1, int p2, int p3) {
        count("glColorPointer");
    }

    @Override
    public void glColorPointer(int p0, int p1, int p2, java.nio.Buffer p3) {
        count("glColorPointer");
    }

    @Override
    public void glCompressedTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, java.nio.Buffer p7) {
        count("glCompressedTexImage2D");
    }

    @Override
    public void glCompressedTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, java.nio.Buffer p8) {
        count("glCompressedTexSubImage2D");
    }

    @Override
    public void glCopyTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7) {
        count("glCopyTexImage2D");
    }

    @Override
    public void glCopyTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7) {
        count("glCopyTexSubImage2D");
    }

    @Override
    public void glCullFace(int p0) {
        count("glCullFace");
    }

    @Override
    public void glDeleteBuffers(int p0, int[] p1, int p2) {
        count("glDeleteBuffers");
    }

    @Override
    public void glDeleteBuffers(int p0, java.nio.IntBuffer p1) {
        count("glDeleteBuffers");
    }

    @Override
    public void glDeleteTextures(int p0, int[] p1, int p2) {
        count("glDeleteTextures");
    }

    @Override
    public void glDeleteTextures(int p0, java.nio.IntBuffer p1) {
        count("glDeleteTextures");
    }

    @Override
    public void glDepthFunc(int p0) {
        count("glDepthFunc");
    }

    @Override
    public void glDepthMask(boolean p0) {
        count("glDepthMask");
    }

    @Override
    public void glDepthRangef(float p0, float p1) {
        count("glDepthRangef");
    }

    @Override
    public void glDepthRangex(int p0, int p1) {
        count("glDepthRangex");
    }

    @Override
    public void glDisable(int p0) {
        count("glDisable");
    }

    @Override
    public void glDisableClientState(int p0) {
        count("glDisableClientState");
    }

    @Override
    public void glDrawArrays(int p0, int p1, int p2) {
        count("glDrawArrays");
    }

    @Override
    public void glDrawElements(int p0, int p1, int p2, int p3) {
        count("glDrawElements");
    }

    @Override
    public void glDrawElements(int p0, int p1, int p2, java.nio.Buffer p3) {
        count("glDrawElements");
    }

    @Override
    public void glEnable(int p0) {
        count("glEnable");
    }

    @Override
    public void glEnableClientState(int p0) {
        count("glEnableClientState");
    }

    @Override
    public void glFinish() {
        count("glFinish");
    }

    @Override
    public void glFlush() {
        count("glFlush");
    }

    @Override
    public void glFogf(int p0, float p1) {
        count("glFogf");
    }

    @Override
    public void glFogfv(int p0, float[] p1, int p2) {
        count("glFogfv");
    }

    @Override
    public void glFogfv(int p0, java.nio.FloatBuffer p1) {
        count("glFogfv");
    }

    @Override
    public void glFogx(int p0, int p1) {
        count("glFogx");
    }

    @Override
    public void glFogxv(int p0, int[] p1, int p2) {
        count("glFogxv");
    }

    @Override
    public void glFogxv(int p0, java.nio.IntBuffer p1) {
        count("glFogxv");
    }

    @Override
    public void glFrontFace(int p0) {
        count("glFrontFace");
    }

    @Override
    public void glFrustumf(float p0, float p1, float p2, float p3, float p4, float p5) {
        count("glFrustumf");
    }

    @Override
    public void glFrustumx(int p0, int p1, int p2, int p3, int p4, int p5) {
        count("glFrustumx");
    }

    @Override
    public void glGenBuffers(int p0, int[] p1, int p2) {
        count("glGenBuffers");
        fresh(p0, p1, p2);
    }

    @Override
    public void glGenBuffers(int p0, java.nio.IntBuffer p1) {
        count("glGenBuffers");
        fresh(p0, p1);
    }

    @Override
    public void glGenTextures(int p0, int[] p1, int p2) {
        count("glGenTextures");
        fresh(p0, p1, p2);
    }

    @Override
    public void glGenTextures(int p0, java.nio.IntBuffer p1) {
        count("glGenTextures");
        fresh(p0, p1);
    }

    @Override
    public void glGetBooleanv(int p0, boolean[] p1, int p2) {
        count("glGetBooleanv");
    }

    @Override
    public void glGetBooleanv(int p0, java.nio.IntBuffer p1) {
        count("glGetBooleanv");
    }

    @Override
    public void glGetBufferParameteriv(int p0, int p1, int[] p2, int p3) {
        count("glGetBufferParameteriv");
    }

    @Override
    public void glGetBufferParameteriv(int p0, int p1, java.nio.IntBuffer p2) {
        count("glGetBufferParameteriv");
    }

    @Override
    public void glGetClipPlanef(int p0, float[] p1, int p2) {
        count("glGetClipPlanef");
    }

    @Override
    public void glGetClipPlanef(int p0, java.nio.FloatBuffer p1) {
        count("glGetClipPlanef");
    }

    @Override
    public void glGetClipPlanex(int p0, int[] p1, int p2) {
        count("glGetClipPlanex");
    }

    @Override
    public void glGetClipPlanex(int p0, java.nio.IntBuffer p1) {
        count("glGetClipPlanex");
    }

    @Override
    public int glGetError() {
        count("glGetError");
        return 0;
    }

    @Override
    public void glGetFixedv(int p0, int[] p1, int p2) {
        count("glGetFixedv");
    }

    @Override
    public void glGetFixedv(int p0, java.nio.IntBuffer p1) {
        count("glGetFixedv");
    }

    @Override
    public void glGetFloatv(int p0, float[] p1, int p2) {
        count("glGetFloatv");
    }

    @Override
    public void glGetFloatv(int p0, java.nio.FloatBuffer p1) {
        count("glGetFloatv");
    }

    @Override
    public void glGetIntegerv(int p0, int[] p1, int p2) {
        count("glGetIntegerv");
    }

    @Override
    public void glGetIntegerv(int p0, java.nio.IntBuffer p1) {
        count("glGetIntegerv");
    }

    @Override
    public void glGetLightfv(int p0, int p1, float[] p2, int p3) {
        count("glGetLightfv");
    }

    @Override
    public void glGetLightfv(int p0, int p1, java.nio.FloatBuffer p2) {
        count("glGetLightfv");
    }

    @Override
    public void glGetLightxv(int p0, int p1, int[] p2, int p3) {
        count("glGetLightxv");
    }

    @Override
    public void glGetLightxv(int p0, int p1, java.nio.IntBuffer p2) {
        count("glGetLightxv");
    }

    @Override
    public void glGetMaterialfv(int p0, int p1, float[] p2, int p3) {
        count("glGetMaterialfv");
    }

    @Override
    public void glGetMaterialfv(int p0, int p1, java.nio.FloatBuffer p2) {
        count("glGetMaterialfv");
    }

    @Override
    public void glGetMaterialxv(int p0, int p1, int[] p2, int p3) {
        count("glGetMaterialxv");
    }

    @Override
    public void glGetMaterialxv(int p0, int p1, java.nio.IntBuffer p2) {
        count("glGetMaterialxv");
    }

    @Override
    public void glGetPointerv(int p0, java.nio.Buffer[] p1) {
        count("glGetPointerv");
    }

    @Override
    public java.lang.String glGetString(int p0) {
        count("glGetString");
        return "";
    }

    @Override
    public void glGetTexEnviv(int p0, int p1, int[] p2, int p3) {
        count("glGetTexEnviv");
    }

    @Override
    public void glGetTexEnviv(int p0, int p1, java.nio.IntBuffer p2) {
        count("glGetTexEnviv");
    }

    @Override
    public void glGetTexEnvxv(int p0, int p1, int[] p2, int p3) {
        count("glGetTexEnvxv");
    }

    @Override
    public void glGetTexEnvxv(int p0, int p1, java.nio.IntBuffer p2) {
        count("glGetTexEnvxv");
    }

    @Override
    public void glGetTexParameterfv(int p0, int p1, float[] p2, int p3) {
        count("glGetTexParameterfv");
    }

    @Override
    public void glGetTexParameterfv(int p0, int p1, java.nio.FloatBuffer p2) {
        count("glGetTexParameterfv");
    }

    @Override
    public void glGetTexParameteriv(int p0, int p1, int[] p2, int p3) {
        count("glGetTexParameteriv");
    }

    @Override
    public void glGetTexParameteriv(int p0, int p1, java.nio.IntBuffer p2) {
        count("glGetTexParameteriv");
    }

    @Override
    public void glGetTexParameterxv(int p0, int p1, int[] p2, int p3) {
        count("glGetTexParameterxv");
    }

    @Override
    public void glGetTexParameterxv(int p0, int p1, java.nio.IntBuffer p2) {
        count("glGetTexParameterxv");
    }

    @Override
    public void glHint(int p0, int p1) {
        count("glHint");
    }

    @Override
    public boolean glIsBuffer(int p0) {
        count("glIsBuffer");
        return false;
    }

    @Override
    public boolean glIsEnabled(int p0) {
        count("glIsEnabled");
        return false;
    }

    @Override
    public boolean glIsTexture(int p0) {
        count("glIsTexture");
        return false;
    }

    @Override
    public void glLightModelf(int p0, float p1) {
        count("glLightModelf");
    }

    @Override
    public void glLightModelfv(int p0, float[] p1, int p2) {
        count("glLightModelfv");
    }

    @Override
    public void glLightModelfv(int p0, java.nio.FloatBuffer p1) {
        count("glLightModelfv");
    }

    @Override
    public void glLightModelx(int p0, int p1) {
        count("glLightModelx");
    }

    @Override
    public void glLightModelxv(int p0, int[] p1, int p2) {
        count("glLightModelxv");
    }

    @Override
    public void glLightModelxv(int p0, java.nio.IntBuffer p1) {
        count("glLightModelxv");
    }

    @Override
    public void glLightf(int p0, int p1, float p2) {
        count("glLightf");
    }

    @Override
    public void glLightfv(int p0, int p1, float[] p2, int p3) {
        count("glLightfv");
    }

    @Override
    public void glLightfv(int p0, int p1, java.nio.FloatBuffer p2) {
        count("glLightfv");
    }

    @Override
    public void glLightx(int p0, int p1, int p2) {
        count("glLightx");
    }

    @Override
    public void glLightxv(int p0, int p1, int[] p2, int p3) {
        count("glLightxv");
    }

    @Override
    public void glLightxv(int p0, int p1, java.nio.IntBuffer p2) {
        count("glLightxv");
    }

    @Override
    public void glLineWidth(float p0) {
        count("glLineWidth");
    }

    @Override
    public void glLineWidthx(int p0) {
        count("glLineWidthx");
    }

    @Override
    public void glLoadIdentity() {
        count("glLoadIdentity");
    }

    @Override
    public void glLoadMatrixf(float[] p0, int p1) {
        count("glLoadMatrixf");
    }

    @Override
    public void glLoadMatrixf(java.nio.FloatBuffer p0) {
        count("glLoadMatrixf");
    }

    @Override
    public void glLoadMatrixx(int[] p0, int p1) {
        count("glLoadMatrixx");
    }

    @Override
    public void glLoadMatrixx(java.nio.IntBuffer p0) {
        count("glLoadMatrixx");
    }

    @Override
    public void glLogicOp(int p0) {
        count("glLogicOp");
    }

    @Override
    public void glMaterialf(int p0, int p1, float p2) {
        count("glMaterialf");
    }

    @Override
    public void glMaterialfv(int p0, int p1, float[] p2, int p3) {
        count("glMaterialfv");
    }

    @Override
    public void glMaterialfv(int p0, int p1, java.nio.FloatBuffer p2) {
        count("glMaterialfv");
    }

    @Override
    public void glMaterialx(int p0, int p1, int p2) {
        count("glMaterialx");
    }

    @Override
    public void glMaterialxv(int p0, int p1, int[] p2, int p3) {
        count("glMaterialxv");
    }

    @Override
    public void glMaterialxv(int p0, int p1, java.nio.IntBuffer p2) {
        count("glMaterialxv");
    }

    @Override
    public void glMatrixMode(int p0) {
        count("glMatrixMode");
    }

    @Override
    public void glMultMatrixf(float[] p0, int p1) {
        count("glMultMatrixf");
    }

    @Override
    public void glMultMatrixf(java.nio.FloatBuffer p0) {
        count("glMultMatrixf");
    }

    @Override
    public void glMultMatrixx(int[] p0, int p1) {
        count("glMultMatrixx");
    }

    @Override
    public void glMultMatrixx(java.nio.IntBuffer p0) {
        count("glMultMatrixx");
    }

    @Override
    public void glMultiTexCoord4f(int p0, float p1, float p2, float p3, float p4) {
        count("glMultiTexCoord4f");
    }

    @Override
    public void glMultiTexCoord4x(int p0, int p1, int p2, int p3, int p4) {
        count("glMultiTexCoord4x");
    }

    @Override
    public void glNormal3f(float p0, float p1, float p2) {
        count("glNormal3f");
    }

    @Override
    public void glNormal3x(int p0, int p1, int p2) {
        count("glNormal3x");
    }

    @Override
    public void glNormalPointer(int p0, int p1, int p2) {
        count("glNormalPointer");
    }

    @Override
    public void glNormalPointer(int p0, int p1, java.nio.Buffer p2) {
        count("glNormalPointer");
    }

    @Override
    public void glOrthof(float p0, float p1, float p2, float p3, float p4, float p5) {
        count("glOrthof");
    }

    @Override
    public void glOrthox(int p0, int p1, int p2, int p3, int p4, int p5) {
        count("glOrthox");
    }

    @Override
    public void glPixelStorei(int p0, int p1) {
        count("glPixelStorei");
    }

    @Override
    public void glPointParameterf(int p0, float p1) {
        count("glPointParameterf");
    }

    @Override
    public void glPointParameterfv(int p0, float[] p1, int p2) {
        count("glPointParameterfv");
    }

    @Override
    public void glPointParameterfv(int p0, java.nio.FloatBuffer p1) {
        count("glPointParameterfv");
    }

    @Override
    public void glPointParameterx(int p0, int p1) {
        count("glPointParameterx");
    }

    @Override
    public void glPointParameterxv(int p0, int[] p1, int p2) {
        count("glPointParameterxv");
    }

    @Override
    public void glPointParameterxv(int p0, java.nio.IntBuffer p1) {
        count("glPointParameterxv");
    }

    @Override
    public void glPointSize(float p0) {
        count("glPointSize");
    }

    @Override
    public void glPointSizePointerOES(int p0, int p1, java.nio.Buffer p2) {
        count("glPointSizePointerOES");
    }

    @Override
    public void glPointSizex(int p0) {
        count("glPointSizex");
    }

    @Override
    public void glPolygonOffset(float p0, float p1) {
        count("glPolygonOffset");
    }

    @Override
    public void glPolygonOffsetx(int p0, int p1) {
        count("glPolygonOffsetx");
    }

    @Override
    public void glPopMatrix() {
        count("glPopMatrix");
    }

    @Override
    public void glPushMatrix() {
        count("glPushMatrix");
    }

    @Override
    public void glReadPixels(int p0, int p1, int p2, int p3, int p4, int p5, java.nio.Buffer p6) {
        count("glReadPixels");
    }

    @Override
    public void glRotatef(float p0, float p1, float p2, float p3) {
        count("glRotatef");
    }

    @Override
    public void glRotatex(int p0, int p1, int p2, int p3) {
        count("glRotatex");
    }

    @Override
    public void glSampleCoverage(float p0, boolean p1) {
        count("glSampleCoverage");
    }

    @Override
    public void glSampleCoveragex(int p0, boolean p1) {
        count("glSampleCoveragex");
    }

    @Override
    public void glScalef(float p0, float p1, float p2) {
        count("glScalef");
    }

    @Override
    public void glScalex(int p0, int p1, int p2) {
        count("glScalex");
    }

    @Override
    public void glScissor(int p0, int p1, int p2, int p3) {
        count("glScissor");
    }

    @Override
    public void glShadeModel(int p0) {
        count("glShadeModel");
    }

    @Override
    public void glStencilFunc(int p0, int p1, int p2) {
        count("glStencilFunc");
    }

    @Override
    public void glStencilMask(int p0) {
        count("glStencilMask");
    }

    @Override
    public void glStencilOp(int p0, int p1, int p2) {
        count("glStencilOp");
    }

    @Override
    public void glTexCoordPointer(int p0, int p1, int p2, int p3) {
        count("glTexCoordPointer");
    }

    @Override
    public void glTexCoordPointer(int p0, int p1, int p2, java.nio.Buffer p3) {
        count("glTexCoordPointer");
    }

    @Override
    public void glTexEnvf(int p0, int p1, float p2) {
        count("glTexEnvf");
    }

    @Override
    public void glTexEnvfv(int p0, int p1, float[] p2, int p3) {
        count("glTexEnvfv");
    }

    @Override
    public void glTexEnvfv(int p0, int p1, java.nio.FloatBuffer p2) {
        count("glTexEnvfv");
    }

    @Override
    public void glTexEnvi(int p0, int p1, int p2) {
        count("glTexEnvi");
    }

    @Override
    public void glTexEnviv(int p0, int p1, int[] p2, int p3) {
        count("glTexEnviv");
    }

    @Override
    public void glTexEnviv(int p0, int p1, java.nio.IntBuffer p2) {
        count("glTexEnviv");
    }

    @Override
    public void glTexEnvx(int p0, int p1, int p2) {
        count("glTexEnvx");
    }

    @Override
    public void glTexEnvxv(int p0, int p1, int[] p2, int p3) {
        count("glTexEnvxv");
    }

    @Override
    public void glTexEnvxv(int p0, int p1, java.nio.IntBuffer p2) {
        count("glTexEnvxv");
    }

    @Override
    public void glTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, java.nio.Buffer p8) {
        count("glTexImage2D");
    }

    @Override
    public void glTexParameterf(int p0, int p1, float p2) {
        count("glTexParameterf");
    }

    @Override
    public void glTexParameterfv(int p0, int p1, float[] p2, int p3) {
        count("glTexParameterfv");
    }

    @Override
    public void glTexParameterfv(int p0, int p1, java.nio.FloatBuffer p2) {
        count("glTexParameterfv");
    }

    @Override
    public void glTexParameteri(int p0, int p1, int p2) {
        count("glTexParameteri");
    }

    @Override
    public void glTexParameteriv(int p0, int p1, int[] p2, int p3) {
        count("glTexParameteriv");
    }

    @Override
    public void glTexParameteriv(int p0, int p1, java.nio.IntBuffer p2) {
        count("glTexParameteriv");
    }

    @Override
    public void glTexParameterx(int p0, int p1, int p2) {
        count("glTexParameterx");
    }

    @Override
    public void glTexParameterxv(int p0, int p1, int[] p2, int p3) {
        count("glTexParameterxv");
    }

    @Override
    public void glTexParameterxv(int p0, int p1, java.nio.IntBuffer p2) {
        count("glTexParameterxv");
    }

    @Override
    public void glTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, java.nio.Buffer p8) {
        count("glTexSubImage2D");
    }

    @Override
    public void glTranslatef(float p0, float p1, float p2) {
        count("glTranslatef");
    }

    @Override
    public void glTranslatex(int p0, int p1, int p2) {
        count("glTranslatex");
    }

    @Override
    public void glVertexPointer(int p0, int p1, int p2, int p3) {
        count("glVertexPointer");
    }

    @Override
    public void glVertexPointer(int p0, int p1, int p2, java.nio.Buffer p3) {
        count("glVertexPointer");
    }

    @Override
    public void glViewport(int p0, int p1, int p2, int p3) {
        count("glViewport");
    }
}
