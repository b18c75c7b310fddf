/* Stand-in for the Open Measurement service script, which can't be had here. It only gives the bridge that the SDK calls, omBridge, and logs each call with its arguments. */
var omBridge = new Proxy({}, { get: function (target, method) { return function () { console.log("omBridge." + String(method) + JSON.stringify(Array.prototype.slice.call(arguments))); }; } });
