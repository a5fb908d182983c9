/*
 * Replaces a RatingBar's progress drawable with tiled, bitmap-shaded shapes, so vector stars can
 * be drawn as repeating tiles. The constructor reads the star size first, because converting a
 * vector needs it, then rebuilds the drawable tree through createTile. createTile recurses through
 * wrappers and layers, turns vectors into bitmaps at that size, and turns bitmaps into rounded
 * shapes with a horizontally repeating shader. The first bitmap met is kept as sampleTile, and
 * onMeasure sizes the bar from it.
 */
package com.alrobex.ui.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.VectorDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.graphics.drawable.shapes.Shape
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.widget.RatingBar
import androidx.appcompat.graphics.drawable.DrawableWrapper
import com.alrobex.dating.R

class RatingBarVectorDrawable @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.ratingBarStyle
) :
    RatingBar(context, attrs, defStyleAttr) {
    /**
     * Set once, from the first bitmap in layer order; onMeasure assumes every star tile has its
     * size.
     */
    private var sampleTile: Bitmap? = null
    private var progressDrawableWidth = 0
    private var progressDrawableHeight = 0

    init {
        attrs?.run {
            val array = context.obtainStyledAttributes(this, R.styleable.RatingBarVectorDrawable, 0, 0)
            // Index 1: drawable width, index 0: drawable height.
            progressDrawableWidth =
                array.getDimensionPixelSize(1, 0)
            progressDrawableHeight =
                array.getDimensionPixelSize(0, 0)
            array.recycle()
        }
        // The cast needs the top-level progress drawable to be a LayerDrawable, since other types
        // come back from createTile with their own type.
        progressDrawable = createTile(progressDrawable, false) as LayerDrawable
    }

    /**
     * Clip is true only for the progress and secondary progress layers, so the level cuts those
     * layers partway while the background layer stays whole.
     */
    private fun createTile(drawable: Drawable, clip: Boolean): Drawable {
        if (drawable is DrawableWrapper) {
            val inner = drawable.wrappedDrawable ?: return drawable
            // A wrapper is kept and only its content is replaced, so any wrapper state stays in
            // place.
            drawable.wrappedDrawable = createTile(inner, clip)
        } else if (drawable is LayerDrawable) {
            val n = drawable.numberOfLayers
            val outDrawables = arrayOfNulls<Drawable>(n)
            for (i in 0 until n) {
                val id = drawable.getId(i)
                val _clip = id == android.R.id.progress || id == android.R.id.secondaryProgress
                outDrawables[i] = createTile(drawable.getDrawable(i), _clip)
            }
            val newBg = LayerDrawable(outDrawables)
            // The ids are copied because RatingBar finds its background and progress layers by id.
            for (i in 0 until n) {
                newBg.setId(i, drawable.getId(i))
            }
            return newBg
        } else if (drawable is BitmapDrawable) {
            val tileBitmap = drawable.bitmap
            if (sampleTile == null) {
                sampleTile = tileBitmap
            }

            val shapeDrawable = ShapeDrawable(drawableShape)
            // REPEAT along x draws one star per tile width, and CLAMP along y stops the tile from
            // repeating vertically.
            val bitmapShader = BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP)

            shapeDrawable.paint.shader = bitmapShader
            shapeDrawable.paint.colorFilter = drawable.paint.colorFilter

            return if (clip) {
                ClipDrawable(shapeDrawable, Gravity.START, ClipDrawable.HORIZONTAL)
            } else {
                shapeDrawable
            }
        } else if (Build.VERSION.SDK_INT >= 21 &&
            drawable is VectorDrawable
        ) {
            // The vector is turned into a bitmap first and then run through the bitmap branch, so
            // sampleTile can come from a vector too.
            return createTile(getBitmapDrawableFromVectorDrawable(drawable), clip)
        }

        return drawable
    }

    private fun getBitmapDrawableFromVectorDrawable(vectorDrawable: Drawable): BitmapDrawable {
        // Both sizes come from the attributes, and Bitmap.createBitmap rejects a width or height
        // of zero.
        val bitmap = Bitmap.createBitmap(progressDrawableWidth, progressDrawableHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        vectorDrawable.setBounds(0, 0, canvas.width, canvas.height)
        vectorDrawable.draw(canvas)
        return BitmapDrawable(resources, bitmap)
    }

    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        sampleTile?.let {
            // For example, 24 px tiles and 5 stars ask for 120 px; that width is then resolved
            // against the spec, while the height is always the tile height.
            val width = it.width * numStars
            val width1 = resolveSizeAndState(width, widthMeasureSpec, 0)
            setMeasuredDimension(width1, it.height)
        }
    }

    /**
     * A new RoundRectShape is built on each call, with a 5 px radius on both axes of all four
     * corners; null inner values leave it filled.
     */
    private val drawableShape: Shape
        get() {
            val roundedCorners = 5f
            val outerRadii = floatArrayOf(
                roundedCorners,
                roundedCorners,
                roundedCorners,
                roundedCorners,
                roundedCorners,
                roundedCorners,
                roundedCorners,
                roundedCorners
            )
            return RoundRectShape(outerRadii, null, null)
        }
}
