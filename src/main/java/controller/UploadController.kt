package controller

/**
 * Upload controller slot OtgUploadActivity keeps; the activity only holds the reference.
 */
class UploadController
