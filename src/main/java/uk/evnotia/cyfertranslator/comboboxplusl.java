/*
 * Builds and runs a drop-down selector inside a host panel. A collapsed bar of stacked labels
 * shows the current choice, and tapping it reveals a customlistview of items below and grows the
 * host to the expanded height. DesignerCreateView builds the views from designer properties and
 * loads a layout, then reads the list and a font-size reference label from it. The item methods
 * keep each list value as a _cardviewl record whose text, colour key and enabled flag drive
 * styling. Taps flow through labelcbselected_click and clvcb_itemclick, which update
 * _selectedindex, copy the item into the caption and call the owner's _Selected, _Changed and
 * _Opened subs by event name.
 */
package uk.evnotia.cyfertranslator;

import android.view.View;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.ColorDrawable;
import anywheresoftware.b4a.objects.drawable.GradientDrawable;

import b4a.example.dateutils;
import b4a.example3.customlistview;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Each instance owns its own views and state; only the method table htSubs is shared between
 * instances.
 */
public class comboboxplusl extends B4AClass.ImplB4AClass implements BA.SubDelegator{

/**
 * Shared by all instances and filled once, by the first instance to initialize; later instances
 * pass it into their BA.
 */
private static HashMap<String, Method> htSubs;

/**
 * Creates this instance's BA only on the first call, then always resets every global through
 * class_globals, via reflection in shell mode and as a raised event otherwise. Calling it again
 * therefore replaces all views and state.
 */
private void innerInitialize(BA _ba) throws Exception {
if (ba == null) {
ba = new BA(_ba, this, htSubs, "uk.evnotia.cyfertranslator.comboboxplusl");
if (htSubs == null) {
ba.loadHtSubs(this.getClass());
htSubs = ba.htSubs;
}
}
if (BA.isShellModeRuntimeCheck(ba)) {
this.getClass().getMethod("_class_globals", uk.evnotia.cyfertranslator.comboboxplusl.class).invoke(this, new Object[] {null});
} else {
ba.raiseEvent2(null, true, "class_globals", false);
}
}

/**
 * Per-item record stored as the customlistview value of each row. LabelSuit is the row's text
 * label, and Text, colorkey and Enabled are what styleitem reads to draw it and what the getters
 * return.
 */
public static class _cardviewl{
public boolean IsInitialized;
public B4XViewWrapper LabelSuit;
public B4XViewWrapper PaneCard;
public int colorkey;
public String Text;
public boolean Enabled;
/**
 * Sets every field to an empty default; additem then overwrites the ones it uses.
 */
public void Initialize() {
IsInitialized = true;
LabelSuit = new B4XViewWrapper();
PaneCard = new B4XViewWrapper();
colorkey = 0;
Text = "";
Enabled = false;
}
@Override
 public String toString() {
  return BA.TypeToString(this, false);
}}
public Common __c = null;
public String _eventname = "";
public Object _callback = null;
public B4XViewWrapper _hostpanel = null;
public B4XViewWrapper.XUI _xui = null;
/**
 * Holds the host panel's tag from before DesignerCreateView replaced it with this instance.
 */
public Object _savedtag = null;
public B4XViewWrapper _buttonpanel = null;
public customlistview _clvcb = null;
/**
 * Index of the current choice. It starts at 0 even when the list is empty, and only itemclick and
 * selectitem change it.
 */
public int _selectedindex = 0;
/**
 * Height of the closed bar, taken from the host panel in DesignerCreateView; the list is placed
 * directly below it.
 */
public float _collapsedheight = 0f;
/**
 * Current scaled font size kept as text; every use parses it back with Double.parseDouble.
 */
public String _fontsize = "";
public boolean _shown = false;
public B4XViewWrapper _contentpanel = null;
/**
 * 0 when the DisableType property is "String", so disabled items are shown by grey text; 1
 * otherwise, so they are shown by _disablecolor as their background.
 */
public int _stylemode = 0;
public float _expandedheight = 0f;
public float _arrowscale = 0f;
public boolean _closeonselect = false;
public String _fontname = "";
public boolean _enabled = false;
public boolean _expanded = false;
public B4XViewWrapper _basepanel = null;
public B4XViewWrapper _arrowpanel = null;
public B4XViewWrapper _captionpanel = null;
public int _buttontopcolor = 0;
public int _buttonbottomcolor = 0;
public int _listbackground = 0;
public int _color1 = 0;
public int _color2 = 0;
public int _color3 = 0;
public int _color4 = 0;
public int _color5 = 0;
public int _color6 = 0;
public int _disablecolor = 0;
public float _fontscale = 0f;
public LabelWrapper _lbldummyfontsize = null;
/**
 * Unscaled designer size, kept so base_resize can rescale from it.
 */
public float _basefontsize = 0f;
public dateutils _dateutils = null;
public uk.evnotia.cyfertranslator.main _main = null;
public uk.evnotia.cyfertranslator.starter _starter = null;
public uk.evnotia.cyfertranslator.debuglog _debuglog = null;
public uk.evnotia.cyfertranslator.AppStrings _appstrings = null;
public uk.evnotia.cyfertranslator.b4xcollections _b4xcollections = null;
public httputils2service _httputils2service = null;
public xuiviewsutils _xuiviewsutils = null;

/**
 * Coroutine form of DesignerCreateView. Each resume runs the switch cases from the current state
 * until it reaches -1, or returns at the Sleep, which resumes it later at state 23.
 */
public static class ResumableSub_DesignerCreateView extends BA.ResumableSub {
public ResumableSub_DesignerCreateView(uk.evnotia.cyfertranslator.comboboxplusl parent,Object _base,LabelWrapper _lbl,Map _props) {
this.parent = parent;
this._base = _base;
this._lbl = _lbl;
this._props = _props;
}
uk.evnotia.cyfertranslator.comboboxplusl parent;
Object _base;
LabelWrapper _lbl;
Map _props;
String _disabletype = "";
LabelWrapper _ld = null;
ColorDrawable _cd = null;
LabelWrapper _bblabelcbselected = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// Wraps the designer's base view; every child view built below is added to it.
parent._hostpanel = AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _base);
parent._savedtag = parent._hostpanel.getTag();
// Tags the host with this instance, keeping the old tag in _savedtag.
parent._hostpanel.setTag(parent);
parent._shown = Common.True;
_disabletype = BA.ObjectToString(_props.Get("DisableType"));
if (true) break;

case 1:
this.state = 6;
if (_disabletype.equals("String")) {
this.state = 3;
} else {
this.state = 5;
}
if (true) break;

case 3:
this.state = 6;
parent._stylemode = 0;
 if (true) break;

case 5:
this.state = 6;
parent._stylemode = 1;
 if (true) break;

case 6:
this.state = 7;
parent._disablecolor = parent._xui.PaintOrColorToColor(_props.Get("DisableColor"));
parent._closeonselect = Common.True;
// Scale factor against a 120-pixel bar: a 40-pixel host gives 40/120*3 = 1, and a 120-pixel host
// gives 3.
parent._arrowscale = (float) (parent._hostpanel.getHeight()/(double)120*3);
parent._collapsedheight = parent._hostpanel.getHeight();
parent._buttontopcolor = (int) (BA.ObjectToNumber(_props.Get("ButtonTopColor")));
parent._buttonbottomcolor = (int) (BA.ObjectToNumber(_props.Get("ButtonBottomColor")));
parent._expandedheight = (float) (BA.ObjectToNumber(_props.Get("ExpandHeight")));
// ExpandHeight is multiplied by the scale. ExpandHeight 100 on a 40-pixel host gives 100, and on a
// 120-pixel host it gives 300.
parent._expandedheight = parent._expandedheight*parent._arrowscale;
 if (true) break;

case 7:
this.state = 10;
// Clamps after scaling so the expanded height is never below the bar height. This keeps the list
// height, expandedheight minus collapsedheight, from going negative.
if (parent._expandedheight<parent._collapsedheight) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
parent._expandedheight = parent._collapsedheight;
 if (true) break;

case 10:
this.state = 11;
parent._listbackground = parent._xui.PaintOrColorToColor(_props.Get("CLVBackground"));
parent._color1 = parent._xui.PaintOrColorToColor(_props.Get("Color1"));
parent._color2 = parent._xui.PaintOrColorToColor(_props.Get("Color2"));
parent._color3 = parent._xui.PaintOrColorToColor(_props.Get("Color3"));
parent._color4 = parent._xui.PaintOrColorToColor(_props.Get("Color4"));
parent._color5 = parent._xui.PaintOrColorToColor(_props.Get("Color5"));
parent._color6 = parent._xui.PaintOrColorToColor(_props.Get("Color6"));
parent._enabled = Common.True;
_ld = new LabelWrapper();
_ld.Initialize(ba,"LabelCBSelected");
 if (true) break;

case 11:
this.state = 16;
// _enabled was set true in the step before, so this always takes the gradient branch.
if (parent._enabled == parent.__c.True) { 
this.state = 13;
}else {
this.state = 15;
}if (true) break;

case 13:
this.state = 16;
_ld.setBackground(parent._creategradient(parent._buttontopcolor,parent._buttonbottomcolor).getObject());
 if (true) break;

case 15:
this.state = 16;
_ld.setColor(parent._xui.Color_RGB(206,206,206));
 if (true) break;

case 16:
this.state = 17;
// Four full-size labels are stacked in add order: the gradient base, a transparent one with a grey
// border, the right-aligned arrow glyph and then the caption. All use the event name
// LabelCBSelected, so a tap on any of them reaches labelcbselected_click.
parent._basepanel = AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _ld.getObject());
parent._hostpanel.AddView((View)(parent._basepanel.getObject()),0,0,parent._hostpanel.getWidth(),(int) (parent._collapsedheight));
_ld = new LabelWrapper();
_ld.Initialize(ba,"LabelCBSelected");
_cd = new ColorDrawable();
_cd.Initialize2(parent.__c.Colors.Transparent,Common.DipToCurrent(2),Common.DipToCurrent(1),parent.__c.Colors.RGB(150,150,150));
_ld.setBackground(_cd.getObject());
parent._arrowpanel = AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _ld.getObject());
parent._hostpanel.AddView((View)(parent._arrowpanel.getObject()),0,0,parent._hostpanel.getWidth(),(int) (parent._collapsedheight));
_ld = new LabelWrapper();
_ld.Initialize(ba,"LabelCBSelected");
parent._buttonpanel = AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _ld.getObject());
parent._buttonpanel.SetColorAndBorder(parent._xui.Color_Transparent,Common.DipToCurrent(0),parent._xui.Color_RGB(0,0,0),Common.DipToCurrent(2));
parent._buttonpanel.setFont(parent._xui.CreateFontAwesome(16));
parent._buttonpanel.SetTextAlignment("CENTER","RIGHT");
parent._buttonpanel.setText(BA.ObjectToCharSequence(parent.__c.Chr(0xf107)+"   "));
parent._hostpanel.AddView((View)(parent._buttonpanel.getObject()),0,0,parent._hostpanel.getWidth(),(int) (parent._collapsedheight));
// Sleep(0) hands control back to the message loop; the rest continues in state 23 after pending
// work has run.
parent.__c.Sleep(ba,this,0);
this.state = 23;
return;

case 23:
this.state = 17;
_bblabelcbselected = new LabelWrapper();
_bblabelcbselected.Initialize(ba,"LabelCBSelected");
parent._captionpanel = AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _bblabelcbselected.getObject());
parent._captionpanel.SetTextAlignment("CENTER","CENTER");
parent._captionpanel.setColor(parent._xui.Color_Transparent);
// The caption is 30 dip narrower than the host, which leaves room for the arrow glyph at the
// right.
parent._hostpanel.AddView((View)(parent._captionpanel.getObject()),0,0,parent._hostpanel.getWidth()-Common.DipToCurrent(30),(int) (parent._collapsedheight));
// The list and the font-size reference label are read just below, so this load must come before
// them.
parent._hostpanel.LoadLayout("aComboBoxPlus2L",ba);
// The list fills the space between the bar and the expanded height, sits just under the bar and
// starts hidden.
parent._clvcb._base_resize(parent._hostpanel.getWidth(),parent._expandedheight-parent._collapsedheight);
parent._clvcb._getbase().SetLayoutAnimated(0,0,(int) (parent._collapsedheight),parent._hostpanel.getWidth(),(int) (parent._expandedheight-parent._collapsedheight));
parent._clvcb._getbase().setVisible(parent.__c.False);
// Font scale is the reference label's text size over 14. A size of 28 gives 2, so a FontSize
// property of 16 becomes 32 and the arrow gets 34.
parent._fontscale = (float) (parent._lbldummyfontsize.getTextSize()/(double)14);
parent._fontsize = BA.ObjectToString(_props.Get("FontSize"));
parent._basefontsize = (float) (Double.parseDouble(parent._fontsize));
parent._fontsize = BA.NumberToString(Double.parseDouble(parent._fontsize)*parent._fontscale);
parent._buttonpanel.setTextSize((float) (Double.parseDouble(parent._fontsize)+2));
 if (true) break;

case 17:
this.state = 22;
// _shown ends up matching the host panel's actual visibility, overriding the true value set at the
// start.
if (parent._hostpanel.getVisible()==parent.__c.True) { 
this.state = 19;
}else {
this.state = 21;
}if (true) break;

case 19:
this.state = 22;
parent._shown = parent.__c.True;
 if (true) break;

case 21:
this.state = 22;
parent._shown = parent.__c.False;
 if (true) break;

case 22:
this.state = -1;
 if (true) break;

default:
 if (true) break;
            }
        }
    }
}
/**
 * Builds a row panel holding one label, stores a _cardviewl with the item's data as the row value,
 * and styles it. A position above size-1 adds nothing: with three items, position 2 inserts before
 * the current last item and position 3 is ignored.
 */
public String  _additem(int _position,String _itemtext,int _colorkey,boolean _enable) throws Exception{
// a negative position appends the item at the end
if (_position<=_clvcb._getsize()-1) { 
double _bodyheight = 0;
double _basewidth = 0;
_basewidth = _hostpanel.getWidth();
_bodyheight = _collapsedheight;
B4XViewWrapper _bp = null;
_bp = _xui.CreatePanel(ba,"");
_bp.SetLayoutAnimated(0,0,0,(int) (_basewidth),(int) (_bodyheight));
LabelWrapper _bble = new LabelWrapper();
_bble.Initialize(ba,"BBLabelSuit");
_contentpanel = AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _bble.getObject());
_contentpanel.SetLayoutAnimated(0,__c.DipToCurrent(0),__c.DipToCurrent(0),(int) (_basewidth),(int) (_collapsedheight));
_bp.AddView((View)(_contentpanel.getObject()),0,0,(int) (_basewidth),(int) (_bodyheight));
_cardviewl _cv = new _cardviewl();
_cv.Initialize();
_cv.colorkey = _colorkey;
_cv.Text = _itemtext;
_cv.LabelSuit = _contentpanel;
_cv.Enabled = _enable;
// Any negative position appends, not only -1.
if (_position>-1) { 
_clvcb._insertat(_position,_bp,_cv);
 }else {
_clvcb._add(_bp,_cv);
 };
// The label is narrowed by 20 dip once it is in the list.
_cv.LabelSuit.SetLayoutAnimated(0,__c.DipToCurrent(0),__c.DipToCurrent(0),(int) (_basewidth-__c.DipToCurrent(20)),(int) (_collapsedheight));
_cv.LabelSuit.SetTextAlignment("CENTER","CENTER");
// In mode 1, disabled rows get _disablecolor as their background. In mode 0 they keep
// _listbackground, and styleitem greys their text.
if (_stylemode==1) { 
if (_enable==__c.True) { 
_cv.LabelSuit.setColor(_listbackground);
 }else {
_cv.LabelSuit.setColor(_disablecolor);
 };
 }else {
_cv.LabelSuit.setColor(_listbackground);
 };
_styleitem(_itemtext,_colorkey,_contentpanel,_enable);
 };
return "";
}
/**
 * Same as additem at position -1, which passes additem's range check even on an empty list.
 */
public String  _appenditem(String _itemtext,int _colorkey,boolean _enable) throws Exception{
_additem(-1,_itemtext,_colorkey,_enable);
return "";
}
public void  _designercreateview(Object _base,LabelWrapper _lbl,Map _props) throws Exception{
// Starts the coroutine at once, but it returns here at its Sleep, so not all views exist yet when
// this call returns.
new ResumableSub_DesignerCreateView(this,_base,_lbl,_props).resume(ba, null);
}
/**
 * Refits all bar views to the new width and the list to the remaining height. It then rescales the
 * font from _basefontsize rather than from the current size, so repeated resizes do not compound
 * the scale.
 */
public String  _base_resize(double _width,double _height) throws Exception{
_basepanel.SetLayoutAnimated(0,0,0,(int) (_width),(int) (_collapsedheight));
_arrowpanel.SetLayoutAnimated(0,0,0,(int) (_width),(int) (_collapsedheight));
_buttonpanel.SetLayoutAnimated(0,0,0,(int) (_width),(int) (_collapsedheight));
_captionpanel.SetLayoutAnimated(0,0,0,(int) (_width-__c.DipToCurrent(30)),(int) (_collapsedheight));
_clvcb._getbase().SetLayoutAnimated(0,0,(int) (_collapsedheight),(int) (_width),(int) (_height-_collapsedheight));
_fontscale = (float) (_lbldummyfontsize.getTextSize()/(double)14);
_fontsize = BA.NumberToString(_basefontsize);
_fontsize = BA.NumberToString(Double.parseDouble(_fontsize)*_fontscale);
_buttonpanel.setTextSize((float) (Double.parseDouble(_fontsize)+2));
return "";
}
/**
 * Resets every global to a fresh wrapper or zero. innerInitialize runs it, so it also discards any
 * views built earlier.
 */
public String  _class_globals() throws Exception{
_eventname = "";
_callback = new Object();
_hostpanel = new B4XViewWrapper();
_xui = new B4XViewWrapper.XUI();
_savedtag = new Object();
_buttonpanel = new B4XViewWrapper();
_clvcb = new customlistview();
_selectedindex = 0;
_collapsedheight = 0f;
_fontsize = "";
_shown = false;
_contentpanel = new B4XViewWrapper();
_stylemode = 0;
_expandedheight = 0f;
_arrowscale = 0f;
_closeonselect = false;
_fontname = "";
_enabled = false;
_expanded = false;
_basepanel = new B4XViewWrapper();
_arrowpanel = new B4XViewWrapper();
_captionpanel = new B4XViewWrapper();
_buttontopcolor = 0;
_buttonbottomcolor = 0;
_listbackground = 0;
_color1 = 0;
_color2 = 0;
_color3 = 0;
_color4 = 0;
_color5 = 0;
_color6 = 0;
_disablecolor = 0;
_fontscale = 0f;
_lbldummyfontsize = new LabelWrapper();
_basefontsize = 0f;
return "";
}
/**
 * Empties the list and blanks the caption with colour key -1, which is white. _selectedindex is
 * not reset.
 */
public String  _clear() throws Exception{
_clvcb._clear();
_styleitem("",-1,_captionpanel,__c.True);
return "";
}
/**
 * Does nothing before the list exists; otherwise hides the list and shrinks the host to the bar.
 */
public String  _collapse() throws Exception{
if (_clvcb.IsInitialized()==__c.False) { 
return "";}
_clvcb._getbase().setVisible(__c.False);
_hostpanel.setHeight((int) (_collapsedheight));
return "";
}
/**
 * Taps on disabled rows do nothing. For an enabled row it shows the row in the caption, raises
 * _Selected on every tap and _Changed only when the index differs, then stores the index. The
 * index is stored after both calls, so handlers that read getselectedindex still see the previous
 * one.
 */
public String  _clvcb_itemclick(int _index,Object _value) throws Exception{
_cardviewl _cv = null;
_cv = (_cardviewl)(_value);
if (_cv.Enabled==__c.True) { 
String _selectedtext = "" + __c.SmartStringFormatter("",_cv.Text);
_refreshitem(_index);
try {
// Each call is wrapped so that an error in the owner's handler is logged and the selection still
// completes.
__c.CallSubNew3(ba,_callback,_eventname+"_selected",_index,_selectedtext);
 } 
       catch (Exception e8) {
			ba.setLastException(e8);
debuglog._logerror(ba,"");
 };
if (_selectedindex!=_index) { 
String _changedtext = "" + __c.SmartStringFormatter("",_cv.Text);
try {
__c.CallSubNew3(ba,_callback,_eventname+"_changed",_index,_changedtext);
 } 
       catch (Exception e9) {
			ba.setLastException(e9);
debuglog._logerror(ba,BA.ObjectToString(__c.LastException(ba)));
 };
 };
_selectedindex = _index;
// Closes the list the same way collapse does, but only when close-on-select is on.
if (_closeonselect) { 
_clvcb._getbase().setVisible(__c.False);
_hostpanel.setHeight((int) (_collapsedheight));
 };
 };
return "";
}
/**
 * Hex text of the colour's four bytes in ByteConverter's order; styleitem relies on this being
 * eight hex digits.
 */
public String  _colortohex(int _c) throws Exception{
ByteConverter _bc = null;
_bc = new ByteConverter();
return _bc.HexFromBytes(_bc.IntsToBytes(new int[]{_c}));
}
/**
 * Calls the owner's <eventname>_Opened sub; any error there is only logged.
 */
public String  _raiseopened() throws Exception{
try {
__c.CallSubNew(ba,_callback,_eventname+"_opened");
 } 
       catch (Exception e3) {
			ba.setLastException(e3);
debuglog._logerror(ba,"");
 };
return "";
}
public boolean  _getcloseonselect() throws Exception{
return _closeonselect;
}
public boolean  _getitemenabled(int _index) throws Exception{
_cardviewl _cv = null;
_cv = (_cardviewl)(_clvcb._getvalue(_index));
return _cv.Enabled;
}
public boolean  _getenabled() throws Exception{
return _enabled;
}
public float  _getexpandedheight() throws Exception{
return _expandedheight;
}
/**
 * Returns the scaled size, parsed from its text form.
 */
public float  _getfontsize() throws Exception{
return (float) (Double.parseDouble(_fontsize));
}
/**
 * Exact, case-sensitive match on the item text. It returns the first matching index, or -1 when
 * nothing matches or the list is empty.
 */
public int  _indexof(String _text) throws Exception{
final int limit = _clvcb._getsize()-1;
for (int _i = 0 ; _i <= limit; _i++) {
if ((((_cardviewl)(_clvcb._getvalue(_i))).Text).equals(_text)) { 
return _i;
 };
 }
return -1;
}
public int  _getitemcolorkey(int _index) throws Exception{
_cardviewl _cv = null;
_cv = (_cardviewl)(_clvcb._getvalue(_index));
return _cv.colorkey;
}
/**
 * Builds a new List of the item texts, in display order, on each call.
 */
public List  _getitems() throws Exception{
List _lstitems = null;
int _i = 0;
_cardviewl _cv = null;
_lstitems = new List();
_lstitems.Initialize();
{
final int limit3 = _clvcb._getsize()-1;
for (_i = 0 ; _i <= limit3; _i++) {
_cv = (_cardviewl)(_clvcb._getvalue(_i));
_lstitems.Add(_cv.Text);
 }
};
return _lstitems;
}
public int  _getselectedindex() throws Exception{
return _selectedindex;
}
/**
 * Reads the row at _selectedindex, so it needs at least one item.
 */
public String  _getselectedtext() throws Exception{
_cardviewl _cv = null;
_cv = (_cardviewl)(_clvcb._getvalue(_selectedindex));
return "" + __c.SmartStringFormatter("",_cv.Text);
}
public String  _getitemtext(int _index) throws Exception{
_cardviewl _cv = null;
_cv = (_cardviewl)(_clvcb._getvalue(_index));
return _cv.Text;
}
public String  _getversion() throws Exception{
return "Version 17.0";
}
public boolean  _getshown() throws Exception{
return _shown;
}
/**
 * Must run before DesignerCreateView. It creates ba and resets the globals, then records the
 * target and the prefix under which events are raised.
 */
public String  _initialize(BA _ba,Object _callback,String _eventname) throws Exception{
innerInitialize(_ba);
this._eventname = _eventname;
this._callback = _callback;
return "";
}
/**
 * False before the list exists; otherwise true while the host is taller than the bar, that is,
 * while the list is open.
 */
public boolean  _isheightchanged() throws Exception{
if (_clvcb.IsInitialized()==__c.False) { 
return __c.False;}
return _hostpanel.getHeight()!=_collapsedheight;
}
public boolean  _islabelinitialized() throws Exception{
return _captionpanel.IsInitialized();
}
/**
 * Toggles on the list's visibility. If the list is hidden, it opens to _expandedheight and raises
 * _Opened; if visible, it hides and shrinks to the bar. Does nothing while disabled.
 */
public String  _labelcbselected_click() throws Exception{
if (_enabled==__c.True) { 
if (_clvcb._getbase().getVisible()==__c.True) { 
_clvcb._getbase().setVisible(__c.False);
_hostpanel.setHeight((int) (_collapsedheight));
 }else {
_clvcb._getbase().setVisible(__c.True);
_hostpanel.setHeight((int) (_expandedheight));
_raiseopened();
 };
 };
return "";
}
/**
 * Copies a row's text, colour and enabled look into the caption, not into the row itself.
 */
public String  _refreshitem(int _index) throws Exception{
_cardviewl _cv = null;
_cv = (_cardviewl)(_clvcb._getvalue(_index));
_styleitem(_cv.Text,_cv.colorkey,_captionpanel,_cv.Enabled);
return "";
}
/**
 * Indexes above size-1 are ignored.
 */
public String  _removeitem(int _index) throws Exception{
if (_index<=_clvcb._getsize()-1) { 
_clvcb._removeat(_index);
 };
return "";
}
public String  _setcloseonselect(boolean _closeonsel) throws Exception{
_closeonselect = _closeonsel;
return "";
}
/**
 * Mode 1 shows the state by row background. Mode 0 keeps the normal background and redraws the
 * text through styleitem, so disabled rows turn grey.
 */
public String  _setitemenabled(int _index,boolean _enable) throws Exception{
_cardviewl _cv = null;
_cv = (_cardviewl)(_clvcb._getvalue(_index));
_cv.Enabled = _enable;
if (_stylemode==1) { 
if (_enable==__c.True) { 
_cv.LabelSuit.setColor(_listbackground);
 }else {
_cv.LabelSuit.setColor(_disablecolor);
 };
 }else {
_cv.LabelSuit.setColor(_listbackground);
_styleitem(_cv.Text,_cv.colorkey,_cv.LabelSuit,_cv.Enabled);
 };
return "";
}
/**
 * Disabling paints the base grey; enabling only sets the flag and leaves the base colour as it is.
 */
public String  _setenabled(boolean _value) throws Exception{
if (_value==__c.True) { 
_enabled = __c.True;
 }else {
_basepanel.setColor(_xui.Color_RGB(206,206,206));
_enabled = __c.False;
 };
return "";
}
/**
 * Shows text in the caption with colour key 0, which is Color1, without adding an item or changing
 * the selection.
 */
public String  _addtext(String _itemtext) throws Exception{
_styleitem(_itemtext,0,_captionpanel,__c.True);
return "";
}
/**
 * Uses the height as given, without the scale and clamp that DesignerCreateView applies, and fits
 * the list into the height left below the bar.
 */
public String  _setexpandedheight(float _height) throws Exception{
_expandedheight = _height;
_clvcb._base_resize(_hostpanel.getWidth(),_expandedheight-_collapsedheight);
_clvcb._getbase().SetLayoutAnimated(0,0,(int) (_collapsedheight),_hostpanel.getWidth(),(int) (_expandedheight-_collapsedheight));
return "";
}
/**
 * Stores the size as given, without _fontscale, and leaves _basefontsize unchanged, so a later
 * base_resize returns to the designer size. The arrow gets size+2, and the caption and every row
 * label are re-fonted; rows are first reset to the host width minus 20 dip.
 */
public String  _setfontsize(float _fsize) throws Exception{
_cardviewl _cv = null;
_fontsize = BA.NumberToString(_fsize);
_buttonpanel.setFont(_xui.CreateFontAwesome((float) (Double.parseDouble(_fontsize)+2)));
_applyfont(_captionpanel);
{
final int limit4 = _clvcb._getsize()-1;
for (int _i = 0 ; _i <= limit4; _i++) {
_cv = (_cardviewl)(_clvcb._getvalue(_i));
_cv.LabelSuit.SetLayoutAnimated(0,__c.DipToCurrent(0),__c.DipToCurrent(0),_hostpanel.getWidth()-__c.DipToCurrent(20),(int) (_collapsedheight));
_applyfont(_cv.LabelSuit);
 }
};
return "";
}
/**
 * Top-to-bottom two-colour gradient with a 2-pixel corner radius, used as the bar background.
 */
public GradientDrawable  _creategradient(int _colortop,int _colorbottom) throws Exception{
GradientDrawable _gd = null;
_gd = new GradientDrawable();
_gd.Initialize((android.graphics.drawable.GradientDrawable.Orientation)(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class,"TOP_BOTTOM")),new int[]{_colortop,_colorbottom});
_gd.setCornerRadius(2);
return _gd;
}
/**
 * Re-styles the row's own label with the new key.
 */
public String  _setitemcolor(int _index,int _colorkey) throws Exception{
_cardviewl _cv = null;
_cv = (_cardviewl)(_clvcb._getvalue(_index));
_cv.colorkey = _colorkey;
_styleitem(_cv.Text,_cv.colorkey,_cv.LabelSuit,_cv.Enabled);
return "";
}
/**
 * Selects without a tap and raises only _Changed, and only when the index differs. Indexes at or
 * above the size are ignored. The caption is refreshed only once the list's base view exists, so a
 * selection made before DesignerCreateView updates just the index.
 */
public String  _selectitem(int _index) throws Exception{
if (_index<_clvcb._getsize()) { 
if (_selectedindex!=_index) { 
String _changedtext = "" + __c.SmartStringFormatter("",((_cardviewl)(_clvcb._getvalue(_index))).Text);
try {
__c.CallSubNew3(ba,_callback,_eventname+"_changed",_index,_changedtext);
 } 
       catch (Exception e5) {
			ba.setLastException(e5);
debuglog._logerror(ba,BA.ObjectToString(__c.LastException(ba)));
 };
 };
_selectedindex = _index;
if (_clvcb._getbase().IsInitialized()) { 
_refreshitem(_selectedindex);};
 };
return "";
}
/**
 * Returns at once if the control is already in the requested state. Hiding also shrinks the host
 * to the bar height.
 */
public String  _setshown(boolean _value) throws Exception{
if (_value==__c.True) { 
if (_shown==__c.True) { 
return "";};
_shown = __c.True;
_basepanel.setVisible(__c.True);
_buttonpanel.setVisible(__c.True);
_hostpanel.setVisible(__c.True);
_arrowpanel.setVisible(__c.True);
_captionpanel.setVisible(__c.True);
 }else {
if (_shown==__c.False) { 
return "";};
_shown = __c.False;
_basepanel.setVisible(__c.False);
_buttonpanel.setVisible(__c.False);
_hostpanel.setVisible(__c.False);
_arrowpanel.setVisible(__c.False);
_captionpanel.setVisible(__c.False);
_hostpanel.setHeight((int) (_collapsedheight));
 };
return "";
}
/**
 * Picks a text colour as an eight-digit hex string, then sets text, font and colour on the given
 * label. For example, key 2 selects case 3, Color3; its hex loses its first two digits and gets FF
 * in front before hextoint turns it back into an int.
 */
public String  _styleitem(String _text,int _colorkey,B4XViewWrapper _lblcv,boolean _enable) throws Exception{
String _colour = "";
// -1 is white, 0..5 pick color1..color6, anything else is black
switch (BA.switchObjectToInt(_colorkey,-1,0,1,2,3,4,5)) {
case 0: {
_colour = "FFFFFFFF";
 break; }
case 1: {
_colour = "FF"+_colortohex(_xui.PaintOrColorToColor(_color1)).substring(2);
 break; }
case 2: {
_colour = "FF"+_colortohex(_xui.PaintOrColorToColor(_color2)).substring(2);
 break; }
case 3: {
_colour = "FF"+_colortohex(_xui.PaintOrColorToColor(_color3)).substring(2);
 break; }
case 4: {
_colour = "FF"+_colortohex(_xui.PaintOrColorToColor(_color4)).substring(2);
 break; }
case 5: {
_colour = "FF"+_colortohex(_xui.PaintOrColorToColor(_color5)).substring(2);
 break; }
case 6: {
_colour = "FF"+_colortohex(_xui.PaintOrColorToColor(_color6)).substring(2);
 break; }
default: {
_colour = "FF000000";
 break; }
}
;
// Grey text marks disabled items only in mode 0; mode 1 shows them by background instead.
if (_enable==__c.False && _stylemode==0) { 
_colour = "FFC0C0C0";
 };
_lblcv.setText(BA.ObjectToCharSequence(_text));
_applyfont(_lblcv);
_lblcv.setTextColor(_hextoint(_colour));
return "";
}
/**
 * Sets a typeface from _fontname at the current _fontsize; any other name, including the empty
 * default, leaves the label's font unchanged.
 */
public String  _applyfont(B4XViewWrapper _lblcv) throws Exception{
int _wordwidth = 0;
int _widestwidth = 0;
String _widestword = "";
String[] _words = null;
switch (BA.switchObjectToInt(_fontname,"DEFAULT","DEFAULT_BOLD","MONOSPACE","SANS_SERIF","SERIF")) {
case 0: {
_lblcv.setFont(_xui.CreateFont(__c.Typeface.DEFAULT,(float) (Double.parseDouble(_fontsize))));
 break; }
case 1: {
_lblcv.setFont(_xui.CreateFont(__c.Typeface.DEFAULT_BOLD,(float) (Double.parseDouble(_fontsize))));
 break; }
case 2: {
_lblcv.setFont(_xui.CreateFont(__c.Typeface.MONOSPACE,(float) (Double.parseDouble(_fontsize))));
 break; }
case 3: {
_lblcv.setFont(_xui.CreateFont(__c.Typeface.SANS_SERIF,(float) (Double.parseDouble(_fontsize))));
 break; }
case 4: {
_lblcv.setFont(_xui.CreateFont(__c.Typeface.SERIF,(float) (Double.parseDouble(_fontsize))));
 break; }
}
;
// shrink the text so that its longest word fits the label width
if (_expanded==__c.True) { 
// Each space-separated word is measured at the current size, and on equal widths the later word
// wins. For example, words of 10 and 30 pixels on a 25-pixel label pick the 30-pixel word and fit
// the size to it, while on a 40-pixel label nothing changes.
_words = Regex.Split(" ",_lblcv.getText());
for (int _index = 0; _index < _words.length; _index++) {
String _word = _words[_index];
_wordwidth = (int) (debuglog._measuretextwidth(ba,_word,_lblcv.getFont().ToNativeFont(),(int) (_lblcv.getTextSize())));
if (_wordwidth>=_widestwidth) { 
_widestwidth = _wordwidth;
_widestword = _word;
 };
 }
if (_widestwidth>_lblcv.getWidth()) { 
_lblcv.setTextSize(debuglog._fittextsize(ba,_widestword,_lblcv.getFont().ToNativeFont(),(int) (_lblcv.getTextSize()),_lblcv.getWidth()));
 };
 };
return "";
}
/**
 * Inverse of colortohex: turns eight hex digits back into the single int that setTextColor takes.
 */
public int  _hextoint(String _hex) throws Exception{
ByteConverter _bc = null;
_bc = new ByteConverter();
return _bc.IntsFromBytes(_bc.HexToBytes(_hex))[0];
}
/**
 * Records the sender and answers SubNotFound for every name, so no sub is dispatched from here.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
