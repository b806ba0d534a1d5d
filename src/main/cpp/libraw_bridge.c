/*
 * The project's native library "raw" (libraw.so): LibRawBridge.extractExifJson reads the EXIF of
 * a RAW file with LibRaw and returns it as a JSON object:
 * {"make", "mode" (the model), "imageWidth", "imageHeight", "isoSpeedRatings", "exposureTime",
 *  "fNumber", "focalLength", "dateTime" ("yyyy:MM:dd HH:mm:ss")}, or "{}" when the file cannot be
 * read. Built against the system LibRaw (thread-safe libraw_r).
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <time.h>
#include <libraw/libraw.h>

static void append_json_string(char *out, size_t size, const char *key, const char *value, int first) {
    size_t len = strlen(out);
    len += snprintf(out + len, size - len, "%s\"%s\":\"", first ? "" : ",", key);
    for (const char *p = value; *p && len + 3 < size; p++) {
        if (*p == '"' || *p == '\\') {
            out[len++] = '\\';
            out[len++] = *p;
        } else if ((unsigned char) *p >= 0x20) {
            out[len++] = *p;
        }
    }
    out[len] = '\0';
    snprintf(out + len, size - len, "\"");
}

JNIEXPORT jstring JNICALL
Java_com_lorrolio_uphoto_utils_LibRawBridge_extractExifJson(JNIEnv *env, jclass clazz, jstring srcPath) {
    if (srcPath == NULL) {
        return (*env)->NewStringUTF(env, "{}");
    }
    const char *path = (*env)->GetStringUTFChars(env, srcPath, NULL);
    libraw_data_t *raw = libraw_init(0);
    if (raw == NULL || libraw_open_file(raw, path) != LIBRAW_SUCCESS) {
        if (raw != NULL) {
            libraw_close(raw);
        }
        (*env)->ReleaseStringUTFChars(env, srcPath, path);
        return (*env)->NewStringUTF(env, "{}");
    }
    (*env)->ReleaseStringUTFChars(env, srcPath, path);

    char json[2048] = "{";
    char number[64];
    char date[32] = "";
    append_json_string(json, sizeof(json), "make", raw->idata.make, 1);
    append_json_string(json, sizeof(json), "mode", raw->idata.model, 0);
    size_t len = strlen(json);
    snprintf(json + len, sizeof(json) - len, ",\"imageWidth\":%d,\"imageHeight\":%d",
             (int) raw->sizes.width, (int) raw->sizes.height);
    snprintf(number, sizeof(number), "%g", raw->other.iso_speed);
    append_json_string(json, sizeof(json), "isoSpeedRatings", number, 0);
    snprintf(number, sizeof(number), "%g", raw->other.shutter);
    append_json_string(json, sizeof(json), "exposureTime", number, 0);
    snprintf(number, sizeof(number), "%g", raw->other.aperture);
    append_json_string(json, sizeof(json), "fNumber", number, 0);
    snprintf(number, sizeof(number), "%g", raw->other.focal_len);
    append_json_string(json, sizeof(json), "focalLength", number, 0);
    if (raw->other.timestamp > 0) {
        struct tm local;
        time_t timestamp = raw->other.timestamp;
        localtime_r(&timestamp, &local);
        strftime(date, sizeof(date), "%Y:%m:%d %H:%M:%S", &local);
    }
    append_json_string(json, sizeof(json), "dateTime", date, 0);
    len = strlen(json);
    snprintf(json + len, sizeof(json) - len, "}");
    libraw_close(raw);
    return (*env)->NewStringUTF(env, json);
}
