// Reports the tapped or selected word to the app's JavaScript interface TextSelection.
document.addEventListener('click', function (e) {
    try {
        var sel = window.getSelection();
        if (sel.isCollapsed) {
            sel.removeAllRanges();
            sel.addRange(document.caretRangeFromPoint(e.clientX, e.clientY));
            sel.modify('move', 'backward', 'word');
            sel.modify('extend', 'forward', 'word');
        }
        var word = sel.toString().trim();
        if (word) TextSelection.jsSelectWord(word);
    } catch (err) {
        TextSelection.jsError(err.message);
    }
});
