package task

/**
 * Task slot OtgUploadActivity keeps for its OTG work; the activity only holds the reference.
 */
class OtgTask
