package com.jalritec.right.img;
