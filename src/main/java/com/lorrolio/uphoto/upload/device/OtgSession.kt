package com.lorrolio.uphoto.upload.device

/** The OTG camera connection that OtgConnector hands on: the model name the pipeline read from it. */
data class OtgSession(val cameraName: String)
