// Puts a Places search box into the controls of the global "map"; choosing a place centers the map on it.
(function () {
    var input = document.createElement("input");
    input.type = "text";
    input.placeholder = "Search";
    var searchBox = new google.maps.places.SearchBox(input);
    map.controls[google.maps.ControlPosition.TOP_LEFT].push(input);
    searchBox.addListener("places_changed", function () {
        var places = searchBox.getPlaces();
        if (places && places.length > 0 && places[0].geometry) {
            map.setCenter(places[0].geometry.location);
        }
    });
})();
