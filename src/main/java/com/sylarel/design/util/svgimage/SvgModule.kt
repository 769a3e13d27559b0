/*
 * Connects androidsvg to Glide's decode pipeline through two steps. SvgDecoder parses a raw
 * InputStream into an SVG object, and SvgDrawableTranscoder renders that SVG into a
 * PictureDrawable. Glide runs these two steps one after the other whenever a request asks for
 * PictureDrawable from a stream.
 */
package com.sylarel.design.util.svgimage

import android.content.Context
import android.graphics.Picture
import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.bumptech.glide.module.GlideModule
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException
import java.io.IOException
import java.io.InputStream

/**
 * Lets Glide load SVGs `as(PictureDrawable)`: the stream is parsed by androidsvg and drawn into a
 * Picture. Declared in the manifest (meta-data value "GlideModule"), which Glide reads at start.
 */
@Suppress("DEPRECATION")
class SvgModule : GlideModule {
    /**
     * Glide's default settings are kept.
     */
    override fun applyOptions(context: Context, builder: GlideBuilder) {}

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // append places the SVG decoder after any decoders already registered for InputStream.
        registry.register(SVG::class.java, PictureDrawable::class.java, SvgDrawableTranscoder())
            .append(InputStream::class.java, SVG::class.java, SvgDecoder())
    }
}

class SvgDecoder : ResourceDecoder<InputStream, SVG> {
    /**
     * Accepts every stream; Glide only tries this decoder for requests that target SVG.
     */
    override fun handles(source: InputStream, options: Options) = true

    /**
     * width and height are ignored; the SVG keeps its own document size.
     */
    override fun decode(source: InputStream, width: Int, height: Int, options: Options): Resource<SVG> {
        try {
            return SimpleResource(SVG.getFromInputStream(source))
        } catch (e: SVGParseException) {
            // Rethrown as an IOException so that Glide treats a parse error as a failed load.
            throw IOException("Cannot load SVG from stream", e)
        }
    }
}

class SvgDrawableTranscoder : ResourceTranscoder<SVG, PictureDrawable> {
    override fun transcode(toTranscode: Resource<SVG>, options: Options): Resource<PictureDrawable> {
        // The Picture's size comes from the SVG document itself, not from the size of the target
        // view.
        val picture: Picture = toTranscode.get().renderToPicture()
        return SimpleResource(PictureDrawable(picture))
    }
}
