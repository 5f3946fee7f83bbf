/*
 * The colour engine of ScattaRicettaEngine (JNI library "scattaricettaengine").
 *
 * doImageProcessingNDK(int[] pixels) takes ARGB pixels and returns six ints: at 0 to 2 the three
 * most frequent colours of the picture (most frequent first), at 3 to 5 the id_colore of the
 * nearest colour of the palette below for each. Pixels are counted in bins of 4 bits a channel;
 * a colour is the bin with the most pixels in it and the bins next to it, so that the shades of
 * one colour count together however they fall, and its value is the mean of those pixels. Its
 * bins are then taken out before the next colour is looked for. When the picture has fewer
 * colours than three, the last one found fills the rest.
 * cancelProcessing() stops a run in progress, which then returns six zeros.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

/* The same colours, with the same ids, as the colore table of the shipped database. */
static const struct { int id; int rgb; } PALETTE[] = {
    { 1, 0xC0392B }, { 2, 0x27AE60 }, { 3, 0xF1C40F }, { 4, 0xF5F5F5 },
    { 5, 0x8B5A2B }, { 6, 0x222222 }, { 7, 0xE67E22 }, { 8, 0x8E44AD },
};
#define PALETTE_SIZE (sizeof(PALETTE) / sizeof(PALETTE[0]))
#define BINS 4096

static volatile int cancelled = 0;

static int bin_of(jint argb) {
    return ((argb >> 12) & 0xF00) | ((argb >> 8) & 0xF0) | ((argb >> 4) & 0xF);
}

/* Adds up, or with clear set empties, the bins within one step of bin b on every channel. */
static long around(long *count, long long *sum, int b, long long mean[3], int clear) {
    long total = 0;
    mean[0] = mean[1] = mean[2] = 0;
    for (int dr = -1; dr <= 1; dr++)
        for (int dg = -1; dg <= 1; dg++)
            for (int db = -1; db <= 1; db++) {
                int r = (b >> 8) + dr, g = ((b >> 4) & 0xF) + dg, bl = (b & 0xF) + db;
                if (r < 0 || r > 15 || g < 0 || g > 15 || bl < 0 || bl > 15)
                    continue;
                int n = (r << 8) | (g << 4) | bl;
                total += count[n];
                for (int c = 0; c < 3; c++)
                    mean[c] += sum[n * 3 + c];
                if (clear) {
                    count[n] = 0;
                    sum[n * 3] = sum[n * 3 + 1] = sum[n * 3 + 2] = 0;
                }
            }
    return total;
}

static int nearest_palette_id(int rgb) {
    int best = PALETTE[0].id;
    long best_distance = -1;
    for (size_t i = 0; i < PALETTE_SIZE; i++) {
        long dr = ((rgb >> 16) & 0xFF) - ((PALETTE[i].rgb >> 16) & 0xFF);
        long dg = ((rgb >> 8) & 0xFF) - ((PALETTE[i].rgb >> 8) & 0xFF);
        long db = (rgb & 0xFF) - (PALETTE[i].rgb & 0xFF);
        long distance = dr * dr + dg * dg + db * db;
        if (best_distance < 0 || distance < best_distance) {
            best_distance = distance;
            best = PALETTE[i].id;
        }
    }
    return best;
}

JNIEXPORT void JNICALL
Java_com_quavivia_scattaricetta_ScattaRicettaEngine_cancelProcessing(JNIEnv *env, jobject self) {
    cancelled = 1;
}

JNIEXPORT jintArray JNICALL
Java_com_quavivia_scattaricetta_ScattaRicettaEngine_doImageProcessingNDK(JNIEnv *env, jobject self,
                                                                         jintArray pixels) {
    jint result[6] = { 0, 0, 0, 0, 0, 0 };
    jintArray out = (*env)->NewIntArray(env, 6);
    long *count = calloc(BINS, sizeof(long));
    long long *sum = calloc(BINS * 3, sizeof(long long));
    jsize n = pixels ? (*env)->GetArrayLength(env, pixels) : 0;
    jint *px = n ? (*env)->GetIntArrayElements(env, pixels, NULL) : NULL;
    cancelled = 0;

    if (out && count && sum) {
        for (jsize i = 0; i < n && !cancelled; i++) {
            int b = bin_of(px[i]);
            count[b]++;
            sum[b * 3] += (px[i] >> 16) & 0xFF;
            sum[b * 3 + 1] += (px[i] >> 8) & 0xFF;
            sum[b * 3 + 2] += px[i] & 0xFF;
        }
        int found = 0;
        long long mean[3];
        for (; found < 3 && !cancelled; found++) {
            int top = -1;
            long best = 0;
            for (int b = 0; b < BINS; b++) {
                long total = count[b] > 0 ? around(count, sum, b, mean, 0) : 0;
                if (total > best) {
                    best = total;
                    top = b;
                }
            }
            if (top < 0)
                break;
            around(count, sum, top, mean, 1);
            int rgb = (int) ((mean[0] / best) << 16 | (mean[1] / best) << 8 | (mean[2] / best));
            result[found] = (jint) (0xFF000000u | (unsigned) rgb);
            result[found + 3] = nearest_palette_id(rgb);
        }
        for (int i = found; i > 0 && i < 3; i++) {
            result[i] = result[i - 1];
            result[i + 3] = result[i + 2];
        }
        if (cancelled)
            memset(result, 0, sizeof(result));
        (*env)->SetIntArrayRegion(env, out, 0, 6, result);
    }
    if (px)
        (*env)->ReleaseIntArrayElements(env, pixels, px, JNI_ABORT);
    free(count);
    free(sum);
    return out;
}
