{"startTime": 1412150400000, "temperature": 11, "sky": "overcast"}
