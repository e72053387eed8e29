{"items": [{"startTime": 1412150400000, "temperature": 12}, {"startTime": 1412161200000, "temperature": 9}]}
