/*
 * Compresses and restores whole byte arrays in zlib format in memory, writing the input through a
 * Deflater or Inflater output stream into a growing byte-array buffer.
 */
package com.ixnevex.dcmp.publicutil.ziputil;

import java.util.zip.InflaterOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;

/**
 * ZLIB的压缩解压策略
 */
public class ZlibStrategy implements ZipStrategy {

    @Override
    public byte[] compress(byte[] content) throws IOException {
        ByteArrayOutputStream bos = null;
        DeflaterOutputStream zos = null;
        byte[] bs = null;
        try {
            bos = new ByteArrayOutputStream();
            zos = new DeflaterOutputStream(bos);
            zos.write(content);
            // finish() pushes the remaining compressed bytes and the zlib trailer into bos;
            // without it, toByteArray would return truncated output.
            zos.finish();
            bs = bos.toByteArray();
        } finally {
            if (zos != null) zos.close();
            if (bos != null) bos.close();
        }
        return bs;
    }

    @Override
    public byte[] uncompress(byte[] content) throws IOException {
        ByteArrayOutputStream bos = null;
        InflaterOutputStream zos = null;
        byte[] bs = null;
        try {
            bos = new ByteArrayOutputStream();
            zos = new InflaterOutputStream(bos);
            // Malformed zlib input fails here with ZipException, an IOException subclass.
            zos.write(content);
            zos.finish();
            // Copy taken after finish(), so it holds the fully inflated data.
            bs = bos.toByteArray();
        } finally {
            if (zos != null) zos.close();
            if (bos != null) bos.close();
        }
        return bs;
    }
}
