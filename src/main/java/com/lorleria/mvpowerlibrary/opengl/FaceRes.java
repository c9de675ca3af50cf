/*
 * Holds one result record: an ID, picth, yaw and roll values, an outline Rect and an array of
 * feature Points, all exposed both as public fields and through plain getters and setters.
 */
package com.lorleria.mvpowerlibrary.opengl;

public class FaceRes{
        public int ID;
        public float picth;
        public float yaw;
        public float roll;
        public Rect outline;
        public Point[] features;

        public int getID() {
                return ID;
        }

        public void setID(int iD) {
                ID = iD;
        }

        public float getPicth() {
                return picth;
        }

        /**
         * Takes an int, so any value set here is a whole number widened to float; a fractional
         * value can only be written to the public field directly.
         */
        public void setPicth(int picth) {
                this.picth = picth;
        }

        public float getYaw() {
                return yaw;
        }

        public void setYaw(int yaw) {
                this.yaw = yaw;
        }

        public float getRoll() {
                return roll;
        }

        public void setRoll(int roll) {
                this.roll = roll;
        }

        public Rect getOutline() {
                return outline;
        }

        public void setOutline(Rect outline) {
                this.outline = outline;
        }

        public Point[] getFeatures() {
                return features;
        }

        public void setFeatures(Point[] features) {
                this.features = features;
        }
}
