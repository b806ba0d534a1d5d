package helper

/**
 * Upload helper slot OtgUploadActivity keeps; the activity only holds the reference.
 */
class UploadHelper
