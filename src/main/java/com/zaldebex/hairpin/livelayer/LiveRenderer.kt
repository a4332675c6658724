/*
 * Draws the live layer's markers with OpenGL ES 3. buildProgram compiles the shaders and creates
 * the program, the quad and instance buffers, the vertex array and the photo texture array. render
 * then pulls a batch of 96-byte instance records from host.stateLock into a direct buffer and
 * uploads the changed range and the dirty photo layers. It folds the batch origin into the camera
 * matrix and issues one instanced draw of four-vertex quads. GL calls need this renderer's context
 * current; contextLost forgets the object names without deleting them, while deinitialize deletes
 * them first.
 */
package com.zaldebex.hairpin.livelayer

import android.opengl.GLES20
import android.opengl.GLES30
import android.util.Log
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.tan
import unnamed.ContinuationErrors
import unnamed.NativeLayerState
import unnamed.UniformNames

/**
 * The OpenGL ES half of the live layer.
 *
 * For each frame it asks `NativeLayerState.stateLock` to fill its buffer with the instance records, uploads only the
 * range it is told about, uploads the changed photos, sets the uniforms and draws a single `glDrawArraysInstanced`.
 */
class LiveRenderer(private val host: NativeLayerState) {

    /**
     * GL object names, where 0 means not created or lost with the context. render does nothing
     * while program is 0, which is also the state after a failed compile or link.
     */
    private var program = 0

    private var vertexArray = 0

    private var quadBuffer = 0

    private var instanceBuffer = 0

    private var photoTexture = 0

    /** Capacity in instances of the instance buffer. */
    private var capacity = 0

    /**
     * Client-side copy of the instance records that stateLock.fill writes into. It stays empty
     * until the first frame grows it to capacity × STRIDE bytes, in native byte order so GL reads
     * the floats and uints as written.
     */
    private var uploadBuffer: ByteBuffer = ByteBuffer.allocateDirect(0)

    /**
     * Filled once per program from UniformNames.names. render reads it with getValue, which throws
     * for any name not in that list.
     */
    private val uniformLocations = HashMap<String, Int>()

    /**
     * Reused every frame for the column-major matrix sent as u_matrix.
     */
    private val matrix = FloatArray(16)

    private val viewport = IntArray(4)

    /**
     * Must run on the thread where the ES 3 context is current. A RuntimeException while building
     * leaves program at 0, so render skips every frame until the next successful build.
     */
    fun initialize() {
        try {
            buildProgram()
        } catch (error: RuntimeException) {
            Log.e("HairpinLiveLayer", "live layer: no GL program", error)
            program = 0
        }
    }

    /** The GL object names live on the context that has just disappeared; nothing must be freed inside. */
    fun contextLost() {
        // With program at 0, render stays idle until initialize builds everything again.
        program = 0
        vertexArray = 0
        quadBuffer = 0
        instanceBuffer = 0
        photoTexture = 0
        capacity = 0
    }

    /**
     * Deletes the objects only when a program exists, then clears the names through contextLost.
     * Call it with the same context current.
     */
    fun deinitialize() {
        if (program != 0) {
            GLES20.glDeleteProgram(program)
            GLES30.glDeleteVertexArrays(1, intArrayOf(vertexArray), 0)
            GLES20.glDeleteBuffers(2, intArrayOf(quadBuffer, instanceBuffer), 0)
            GLES20.glDeleteTextures(1, intArrayOf(photoTexture), 0)
        }
        contextLost()
    }

    /**
     * Reads these camera slots: 4 is the zoom, 8–23 a 4×4 column-major matrix over world pixels,
     * and 1 and 7 feed u_center, with 7 passed through tan. The result is one draw of batch.count
     * instances or nothing.
     */
    fun render(camera: DoubleArray) {
        // Only the renderer that host names as owner draws, so any other renderer sharing the host
        // stays idle.
        if (program == 0 || host.owner != this) return
        // Without a style there is nothing to draw.
        val s = host.style ?: return
        // Nothing is drawn below the style's minimum zoom.
        if (camera[4] < s.minZoom) return

        // Wall-clock milliseconds handed to fill. The shader compares u_now, taken from batch.now,
        // against the times stored in each record.
        val now = System.currentTimeMillis().toDouble()
        // A null batch means there is nothing to draw this frame.
        var batch = host.stateLock.fill(now, uploadBuffer, capacity) ?: return
        // Repeats until the filled batch fits. Example: capacity 0 with 10 instances gives max(10,
        // 0) = 10, which is raised to 64. Capacity 100 with 150 instances gives max(150, 200) =
        // 200.
        while (batch.count > capacity) {
            // The buffer is too small: grow it, then ask for the whole set again.
            var grown = maxOf(batch.count, capacity * 2)
            if (grown < 64) grown = 64
            capacity = grown
            uploadBuffer = ByteBuffer.allocateDirect(capacity * STRIDE).order(ByteOrder.nativeOrder())
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, instanceBuffer)
            // glBufferData with null reallocates the GPU storage and drops its contents, so every
            // record must be sent again.
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, capacity * STRIDE, null, GLES20.GL_DYNAMIC_DRAW)
            val stateLock = host.stateLock
            synchronized(stateLock) {
                // Under the stateLock monitor, passes the whole pending span 0..pending-1 to
                // release before the refill into the new buffer.
                if (stateLock.pending > 0) stateLock.release(0, stateLock.pending - 1)
            }
            batch = host.stateLock.fill(now, uploadBuffer, capacity) ?: return
        }

        // range[0] is the first instance and range[1] the number of instances, both scaled by
        // STRIDE into bytes. With no range, the GPU copy is left as it is.
        batch.range?.let { range ->
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, instanceBuffer)
            GLES20.glBufferSubData(
                GLES20.GL_ARRAY_BUFFER, range[0] * STRIDE, range[1] * STRIDE, uploadBuffer,
            )
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        }

        // Mercator metres relative to the batch origin, scaled to world pixels at this zoom and folded into the
        // camera matrix.
        val matrix4 = camera[4]
        // World size in pixels: 512 at zoom 0, 2048 at zoom 2. scale then turns metres into those
        // pixels.
        val circumference = 512.0 * 2.0.pow(matrix4)
        val scale = circumference / EARTH_CIRCUMFERENCE_METERS
        // The origin becomes world pixels from the top-left corner. x is shifted by half the
        // circumference, and y is flipped because pixels grow downward. At zoom 0 an origin of (0,
        // 0) lands at (256, 256).
        val offsetX = (EARTH_HALF_CIRCUMFERENCE_METERS + batch.origin[0]) * circumference / EARTH_CIRCUMFERENCE_METERS
        val offsetY = (EARTH_HALF_CIRCUMFERENCE_METERS - batch.origin[1]) * circumference / EARTH_CIRCUMFERENCE_METERS
        // Builds camera × translate(offset) × scale(scale, -scale, 1). Columns 0 and 1 scale the
        // camera's x and y columns, column 2 is copied, and column 3 adds the offset, so positions
        // in metres from the origin map straight to clip space.
        for (i in 0 until 4) {
            val precisionX = camera[8 + i]
            val precisionY = camera[12 + i]
            matrix[i] = (precisionX * scale).toFloat()
            // The y axis is flipped.
            matrix[4 + i] = (-precisionY * scale).toFloat()
            matrix[8 + i] = camera[16 + i].toFloat()
            matrix[12 + i] = (precisionY * offsetY + precisionX * offsetX + camera[20 + i]).toFloat()
        }

        // Snapshots the dirty layers under the photos monitor and clears every flag, including
        // those of layers with no buffer. The GL uploads then run after the lock is released.
        val dirty = synchronized(host.photos) {
            buildList {
                for (layer in 0 until PHOTO_LAYERS) {
                    val buffer = host.photos.buffers[layer]
                    if (host.photos.dirty[layer] && buffer != null) {
                        // A duplicate, so the shared buffer's position is left alone.
                        val copy = buffer.duplicate().also { it.rewind() }
                        add(layer to copy)
                    }
                    host.photos.dirty[layer] = false
                }
            }
        }
        // Each snapshot replaces one whole 96×96 RGBA layer at its index. Layers that are not
        // dirty keep their previous texels.
        if (dirty.isNotEmpty()) {
            GLES20.glBindTexture(GLES30.GL_TEXTURE_2D_ARRAY, photoTexture)
            for ((layer, buffer) in dirty) {
                buffer.rewind()
                GLES30.glTexSubImage3D(
                    GLES30.GL_TEXTURE_2D_ARRAY, 0, 0, 0, layer, PHOTO_SIZE, PHOTO_SIZE, 1,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer,
                )
            }
            GLES20.glBindTexture(GLES30.GL_TEXTURE_2D_ARRAY, 0)
        }

        // The viewport size becomes u_viewport, which the vertex shader uses to turn pixel offsets
        // into clip units.
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0)
        // Depth, stencil and culling are switched off so every quad reaches the fragment shader,
        // whatever state was set before.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)
        GLES20.glDisable(GLES20.GL_STENCIL_TEST)
        GLES20.glDisable(GLES20.GL_CULL_FACE)
        // Blending is for premultiplied alpha, matching the fragment shader's fill and over
        // helpers, which output colour already multiplied by alpha.
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)

        GLES20.glUseProgram(program)
        // The style's sizes are scaled to pixels with this frame's scale.
        val densityScale = host.scale
        // extent: the farthest any band reaches from the centre, +1 px for the antialiased edge.
        val extent =
            max(max(s.ringRadius + s.pickedWidth, s.discRadius + s.edgeWidth), s.pointRadius) + 1.0f
        GLES20.glUniformMatrix4fv(uniformLocations.getValue("u_matrix"), 1, false, matrix, 0)
        GLES20.glUniform1f(uniformLocations.getValue("u_now"), batch.now.toFloat())
        GLES20.glUniform2f(
            uniformLocations.getValue("u_viewport"), viewport[2].toFloat(), viewport[3].toFloat(),
        )
        // Example: ring 10, picked 3, disc 8, edge 2 and point 4 give max(13, 10, 4) + 1 = 14,
        // times the density scale. The quad spans ±extent around the centre.
        GLES20.glUniform1f(uniformLocations.getValue("u_extent"), extent * densityScale)
        // Centre term of the perspective scale used by the vertex shader.
        GLES20.glUniform1f(
            uniformLocations.getValue("u_center"),
            (camera[1] * 0.5 / tan(camera[7] / 2.0)).toFloat(),
        )
        GLES20.glUniform1f(uniformLocations.getValue("u_disc"), s.discRadius.toFloat() * densityScale)
        GLES20.glUniform1f(uniformLocations.getValue("u_ring"), s.ringRadius.toFloat() * densityScale)
        GLES20.glUniform1f(uniformLocations.getValue("u_edge"), s.edgeWidth.toFloat() * densityScale)
        GLES20.glUniform1f(uniformLocations.getValue("u_picked"), s.pickedWidth.toFloat() * densityScale)
        GLES20.glUniform1f(uniformLocations.getValue("u_point"), s.pointRadius.toFloat() * densityScale)
        GLES20.glUniform1f(uniformLocations.getValue("u_faded"), s.fadedOpacity.toFloat())
        // setUniformColor splits each packed int into four components in the 0–1 range.
        setUniformColor(s.surfaceColor, "u_surface")
        setUniformColor(s.goodColor, "u_good")
        setUniformColor(s.pickedColor, "u_pickedColor")
        GLES20.glUniform1f(
            uniformLocations.getValue("u_thread"), s.threadWidth.toFloat() * densityScale,
        )
        // The photo array goes on unit 0, and u_photos is pointed at that unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES30.GL_TEXTURE_2D_ARRAY, photoTexture)
        GLES20.glUniform1i(uniformLocations.getValue("u_photos"), 0)

        GLES30.glBindVertexArray(vertexArray)
        // Draws one four-corner triangle strip per instance. The vertex array supplies both the
        // per-vertex corner and the per-instance record.
        GLES30.glDrawArraysInstanced(GLES20.GL_TRIANGLE_STRIP, 0, 4, batch.count)
        // Unbinds the array, texture and program so later GL work does not draw with them.
        GLES30.glBindVertexArray(0)
        GLES20.glBindTexture(GLES30.GL_TEXTURE_2D_ARRAY, 0)
        GLES20.glUseProgram(0)
    }

    /**
     * Sends bits 31–24 as the first component and bits 7–0 as the last, the same order as rgba()
     * in the vertex shader. For example, 0xFF0000FF becomes (1, 0, 0, 1).
     */
    private fun setUniformColor(argb: Int, name: String) {
        GLES20.glUniform4f(
            uniformLocations.getValue(name),
            (argb ushr 24 and 0xFF) / 255.0f,
            (argb ushr 16 and 0xFF) / 255.0f,
            (argb ushr 8 and 0xFF) / 255.0f,
            (argb and 0xFF) / 255.0f,
        )
    }

    /**
     * Must run with the context current. A failed link is reported through ContinuationErrors and
     * returns with program still 0, before any buffer, vertex array or texture is created.
     */
    private fun buildProgram() {
        // a_meta packs flags, two colours and two photo indices. Flag 0x80000000 puts the vertex
        // outside the clip volume, so the instance draws nothing. Flag 8 switches to leg b once
        // u_now passes leg a's end time. legAt turns the time pair into k in 0–1, or 1 when the
        // end is not after the start. It returns a Hermite point from pos.xy to pos.zw, or a
        // straight lerp when all tangents are zero. Pixel offsets are scaled by s, which is 1
        // where clip.w equals u_center, clamped to 0–4.
        val vertex = """
            #version 300 es
            layout(location = 0) in vec2 a_corner;
            layout(location = 1) in vec2 a_aTime;
            layout(location = 2) in vec4 a_aPos;
            layout(location = 3) in vec4 a_aTan;
            layout(location = 4) in vec2 a_bTime;
            layout(location = 5) in vec4 a_bPos;
            layout(location = 6) in vec4 a_bTan;
            layout(location = 7) in uvec4 a_meta;
            uniform mat4 u_matrix;
            uniform float u_now;
            uniform vec2 u_viewport;
            uniform float u_extent;
            uniform float u_center;
            out vec2 v_local;
            flat out uint v_flags;
            flat out vec4 v_color;
            flat out vec4 v_color2;
            flat out uint v_photos;

            vec4 rgba(uint c) {
              return vec4(float(c >> 24u), float((c >> 16u) & 255u), float((c >> 8u) & 255u), float(c & 255u)) / 255.0;
            }

            vec2 legAt(vec2 time, vec4 pos, vec4 tan) {
              float k = time.y > time.x ? clamp((u_now - time.x) / (time.y - time.x), 0.0, 1.0) : 1.0;
              vec2 c = pos.zw - pos.xy;
              if (all(equal(tan, vec4(0.0)))) return pos.xy + c * k;
              float k2 = k * k;
              return pos.xy + (k2 * k - 2.0 * k2 + k) * tan.xy + (3.0 * k2 - 2.0 * k2 * k) * c + (k2 * k - k2) * tan.zw;
            }

            void main() {
              uint flags = a_meta.x;
              v_flags = flags;
              v_local = a_corner * u_extent;
              v_color = rgba(a_meta.y);
              v_color2 = rgba(a_meta.z);
              v_photos = a_meta.w;
              if ((flags & 0x80000000u) != 0u) {
                gl_Position = vec4(2.0, 2.0, 2.0, 1.0);
                return;
              }
              bool queued = (flags & 8u) != 0u && u_now > a_aTime.y;
              vec2 p = queued ? legAt(a_bTime, a_bPos, a_bTan) : legAt(a_aTime, a_aPos, a_aTan);
              vec4 clip = u_matrix * vec4(p, 0.0, 1.0);
              // perspectiveScale of LiveSlots.kt: the photo symbol on the disc grows the same way with the tilt
              float s = clamp(0.5 + 0.5 * u_center / clip.w, 0.0, 4.0);
              clip.xy += a_corner * u_extent * s * 2.0 / u_viewport * clip.w;
              gl_Position = clip;
            }
        """.trimIndent() + "\n"

        // Works on d, the distance from the quad centre in pixels. fill gives a one-pixel soft
        // edge: at d = r alpha is half of c.a, and at r - 0.5 it is full. over composites
        // premultiplied colours. When nothing is selected and u_point is above 0, only a dot is
        // drawn. Otherwise each band is laid over the previous one from the outside in, with flags
        // 4 and 1 adding the picked and good rings. With flag 32, photo idx comes from the low 16
        // bits on the left and the high 16 bits on the right, reading layer idx - 1, where 0 means
        // none. Flag 2 scales everything by u_faded.
        val fragment = """
            #version 300 es
            precision mediump float;
            in vec2 v_local;
            flat in uint v_flags;
            flat in vec4 v_color;
            flat in vec4 v_color2;
            flat in uint v_photos;
            uniform float u_disc;
            uniform float u_ring;
            uniform float u_edge;
            uniform float u_picked;
            uniform float u_point;
            uniform float u_faded;
            uniform vec4 u_surface;
            uniform vec4 u_good;
            uniform vec4 u_pickedColor;
            uniform float u_thread;
            uniform mediump sampler2DArray u_photos;
            out vec4 fragColor;

            vec4 fill(vec4 c, float d, float r) {
              float a = c.a * clamp(r - d + 0.5, 0.0, 1.0);
              return vec4(c.rgb * a, a);
            }

            vec4 over(vec4 top, vec4 under) {
              return top + under * (1.0 - top.a);
            }

            void main() {
              float d = length(v_local);
              bool selected = (v_flags & 4u) != 0u;
              // form A (Mira's sheet): the right half in the passenger's colour, a `surface` thread between the halves
              bool pair = (v_flags & 32u) != 0u;
              vec4 disc = pair ? mix(v_color, v_color2, clamp(v_local.x + 0.5, 0.0, 1.0)) : v_color;
              vec4 c = vec4(0.0);
              if (u_point > 0.0 && !selected) {
                c = fill(v_color, d, u_point);
              } else {
                if (selected) c = over(fill(u_surface, d, u_ring), fill(u_pickedColor, d, u_ring + u_picked));
                if ((v_flags & 1u) != 0u) c = over(fill(u_good, d, u_ring), c);
                c = over(fill(u_surface, d, u_disc + u_edge), c);
                vec4 base = fill(disc, d, u_disc);
                if (pair) {
                  // the photo of each half from the texture (ADR §5): round, on the centre of the half (x = ±disc/2),
                  // wide enough (sqrt(1.25) · disc) to reach the half's corners, clipped to the disc and to its side
                  bool rightSide = v_local.x > 0.0;
                  uint idx = rightSide ? (v_photos >> 16u) : (v_photos & 0xFFFFu);
                  if (idx != 0u && idx <= 128u) {
                    float pr = u_disc * 1.118;
                    float cx = rightSide ? 0.5 * u_disc : -0.5 * u_disc;
                    vec2 uv = vec2(0.5 + (v_local.x - cx) / (2.0 * pr), 0.5 - v_local.y / (2.0 * pr));
                    vec4 tex = texture(u_photos, vec3(uv, float(idx - 1u)));
                    float side = clamp((rightSide ? v_local.x : -v_local.x) + 0.5, 0.0, 1.0);
                    base = over(tex * side * clamp(u_disc - d + 0.5, 0.0, 1.0), base);
                  }
                }
                c = over(base, c);
                if (pair && u_thread > 0.0) {
                  float bar = clamp(0.5 * u_thread - abs(v_local.x) + 0.5, 0.0, 1.0);
                  c = over(fill(u_surface, d, u_disc) * bar, c);
                }
              }
              if ((v_flags & 2u) != 0u) c *= u_faded;
              if (c.a <= 0.0) discard;
              fragColor = c;
            }
        """.trimIndent() + "\n"

        // A shader that fails to compile comes back as 0 after its log is reported.
        val vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertex)
        val fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragment)

        val app = GLES20.glCreateProgram()
        GLES20.glAttachShader(app, vertexShader)
        GLES20.glAttachShader(app, fragmentShader)
        GLES20.glLinkProgram(app)
        // The shaders are only flagged for deletion here. GL keeps them while they are attached to
        // the program.
        GLES20.glDeleteShader(vertexShader)
        GLES20.glDeleteShader(fragmentShader)
        val linked = IntArray(1)
        GLES20.glGetProgramiv(app, GLES20.GL_LINK_STATUS, linked, 0)
        if (linked[0] == 0) {
            val log = GLES20.glGetProgramInfoLog(app)
            GLES20.glDeleteProgram(app)
            ContinuationErrors.report(log)
            return
        }

        program = app
        // A uniform that the linker dropped gets location -1, and glUniform calls ignore that
        // location.
        for (name in UniformNames.names) uniformLocations[name] = GLES20.glGetUniformLocation(app, name)

        val buffers = IntArray(2)
        GLES20.glGenBuffers(2, buffers, 0)
        quadBuffer = buffers[0]
        instanceBuffer = buffers[1]
        val arrays = IntArray(1)
        GLES30.glGenVertexArrays(1, arrays, 0)
        vertexArray = arrays[0]
        GLES30.glBindVertexArray(vertexArray)

        // Four corners in triangle-strip order: (-1,-1), (1,-1), (-1,1), (1,1), two floats each,
        // so 32 bytes. The vertex shader scales them by u_extent.
        val corners = ByteBuffer.allocateDirect(4 * 2 * 4).order(ByteOrder.nativeOrder())
        corners.asFloatBuffer().put(floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f))
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, quadBuffer)
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, corners.capacity(), corners, GLES20.GL_STATIC_DRAW)
        GLES20.glEnableVertexAttribArray(0)
        GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 8, 0)

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, instanceBuffer)
        val stride = STRIDE
        // Each leg takes 40 bytes: a time vec2 at +0, a position vec4 at +8 and a tangent vec4 at
        // +24. Leg 0 feeds locations 1–3 from byte 0, and leg 1 feeds locations 4–6 from byte 40.
        // Divisor 1 advances these attributes once per instance.
        for (leg in 0 until 2) {
            val base = leg * 10 * 4
            val attribute = 1 + leg * 3
            GLES20.glEnableVertexAttribArray(attribute)
            GLES20.glVertexAttribPointer(attribute, 2, GLES20.GL_FLOAT, false, stride, base)
            GLES30.glVertexAttribDivisor(attribute, 1)
            GLES20.glEnableVertexAttribArray(attribute + 1)
            GLES20.glVertexAttribPointer(attribute + 1, 4, GLES20.GL_FLOAT, false, stride, base + 8)
            GLES30.glVertexAttribDivisor(attribute + 1, 1)
            GLES20.glEnableVertexAttribArray(attribute + 2)
            GLES20.glVertexAttribPointer(attribute + 2, 4, GLES20.GL_FLOAT, false, stride, base + 24)
            GLES30.glVertexAttribDivisor(attribute + 2, 1)
        }
        GLES20.glEnableVertexAttribArray(7)
        // The integer pointer keeps a_meta as a uvec4 without float conversion. 80 + 16 bytes ends
        // the record at STRIDE = 96.
        GLES30.glVertexAttribIPointer(7, 4, GLES20.GL_UNSIGNED_INT, stride, 80)
        GLES30.glVertexAttribDivisor(7, 1)

        GLES30.glBindVertexArray(0)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)

        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        photoTexture = textures[0]
        GLES20.glBindTexture(GLES30.GL_TEXTURE_2D_ARRAY, photoTexture)
        // A single RGBA8 texture array: 128 layers of 96×96.
        GLES30.glTexStorage3D(
            GLES30.GL_TEXTURE_2D_ARRAY, 1, GLES30.GL_RGBA8, PHOTO_SIZE, PHOTO_SIZE,
            PHOTO_LAYERS,
        )
        // The storage has a single level, so the minification filter must not use mipmaps or the
        // texture would be incomplete.
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_2D_ARRAY, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_2D_ARRAY, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_2D_ARRAY, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_2D_ARRAY, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glBindTexture(GLES30.GL_TEXTURE_2D_ARRAY, 0)
        // Force the upload of every stored photo and of the entire instance buffer on the next frame.
        val photos = host.photos
        synchronized(photos) {
            // Only layers that hold a buffer are marked, so empty layers are never uploaded.
            for (layer in 0 until PHOTO_LAYERS) photos.dirty[layer] = photos.buffers[layer] != null
        }
        // Capacity 0 means the instance buffer has no storage yet. The first render allocates it
        // through the grow loop.
        capacity = 0
        val stateLock = host.stateLock
        synchronized(stateLock) {
            if (stateLock.pending > 0) stateLock.release(0, stateLock.pending - 1)
        }
    }

    companion object {
        /** Bytes per instance record. */
        private const val STRIDE = 96

        /** Side in pixels of one photo layer. */
        private const val PHOTO_SIZE = 96

        /** Number of layers in the photo texture array. */
        private const val PHOTO_LAYERS = 128

        private const val EARTH_CIRCUMFERENCE_METERS = 4.007501668557849E7

        private const val EARTH_HALF_CIRCUMFERENCE_METERS = 2.0037508342789244E7

        /**
         * Returns the shader name, or 0 after reporting the info log and deleting the shader when
         * compilation fails.
         */
        private fun compileShader(kind: Int, source: String): Int {
            val shader = GLES20.glCreateShader(kind)
            GLES20.glShaderSource(shader, source)
            GLES20.glCompileShader(shader)
            val compiled = IntArray(1)
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)
            if (compiled[0] == 0) {
                val log = GLES20.glGetShaderInfoLog(shader)
                GLES20.glDeleteShader(shader)
                ContinuationErrors.report(log)
                return 0
            }
            return shader
        }
    }
}
